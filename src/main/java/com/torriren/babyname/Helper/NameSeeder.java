/*
 * Fills the baby table with a fixed catalogue of twenty names, ten with sex 0 and ten with sex 1.
 * All are type 0, so they appear in getBoyNames and getGirlNames and never in the saved list.
 */
package com.torriren.babyname.Helper;

import android.content.Context;

public class NameSeeder {

    /**
     * Public static, so the helper created by the last seedDatabase call stays reachable after the
     * method returns.
     */
    public static BabyNameDatabase database;

    public static void seedDatabase(Context context){
        // Each saveName call inserts one row and then closes the helper, so every line reopens the
        // database. Nothing checks for existing rows: calling this twice leaves each name in the
        // table twice, and countAll grows by twenty per call.
        database = new BabyNameDatabase(context);
                database.saveName("baby", "Noah", "A peaceful wanderer", 0, "Christian", 0);
                database.saveName("baby", "Liam", "Will of god", 0, "Christian", 0);
                database.saveName("baby", "Mason", "One who works with stone", 0, "Christian", 0);
                database.saveName("baby", "Jacob", "Supplanter, held by the heel", 0, "Christian", 0);
                database.saveName("baby", "William", "A form of wilhelm", 0, "Christian", 0);
                database.saveName("baby", "Ethan", "Strong, firm, impetuous", 0, "Christian", 0);
                database.saveName("baby", "James", "Supplanter", 0, "Christian", 0);
                database.saveName("baby", "Alexander", "Defending men", 0, "Christian", 0);
                database.saveName("baby", "Michael", "Who is like god?", 0, "Christian", 0);
                database.saveName("baby", "Benjamin", "Son of my right hand", 0, "Christian", 0);
                database.saveName("baby", "Emma", "Signifies universal", 1, "Christian", 0);
                database.saveName("baby", "Olivia", "A form of olga", 1, "Christian", 0);
                database.saveName("baby", "Sophia", "Daughter of Jude Law, Daughter of Christian Slater", 1, "Christian", 0);
                database.saveName("baby", "Ava", "Actress Ava Gardner", 1, "Christian", 0);
                database.saveName("baby", "Isabella", "Model Isabella Rossellini", 1, "Christian", 0);
                database.saveName("baby", "Mia", "Star of the sea / from the sea of bitterness", 1, "Christian", 0);
                database.saveName("baby", "Abigail", "Father in rejoicing", 1, "Christian", 0);
                database.saveName("baby", "Emily", "Hardworking", 1, "Christian", 0);
                database.saveName("baby", "Charlotte", "Daughter of Sarah Michelle Gellar and Freddie Prinze, Jr., Daughter of Jane Birkin and Serge Gainsbourg", 1, "Christian", 0);
                database.saveName("baby", "Harper", "Harp player", 1, "Christian", 0);
    }
}
