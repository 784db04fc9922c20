/*
 * A single instance, created when the class loads, is shared by every caller. Its three lists stay
 * null until someone assigns them.
 */
package com.dalralia.itc.paperless.util;

import java.util.ArrayList;

/** The login screen's history lists (accounts, server addresses, ports) while it runs. */
public class SavedLists {
    private static final SavedLists instance = new SavedLists();
    public ArrayList<String> accountList;
    public ArrayList<String> ipList;
    public ArrayList<String> portList;

    public static SavedLists getInstance() {
        return instance;
    }
}
