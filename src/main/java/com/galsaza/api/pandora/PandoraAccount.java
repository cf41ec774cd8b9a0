package com.galsaza.api.pandora;

/** The Pandora account the speaker is signed in with, as its sign-in gives it (s, t, a); null when none. */
public class PandoraAccount {
    public static String s, t, a;

    public static void save(String s, String t, String a) {
        PandoraAccount.s = s;
        PandoraAccount.t = t;
        PandoraAccount.a = a;
    }

    public static void clear() {
        save(null, null, null);
    }
}
