package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

/** Whether a Zolo speaker's setup runs (its failure page's retry then goes back further). */
public class ZoloSetupState {
    public static boolean inProgress;
}
