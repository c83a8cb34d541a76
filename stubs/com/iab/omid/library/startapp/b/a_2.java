// Stand-in for the OMID library bundled with StartApp: the registry of ad sessions (none are created in this project).
package com.iab.omid.library.startapp.b;

import com.iab.omid.library.startapp.adsession.b_2;

import java.util.ArrayList;
import java.util.Collection;

public final class a_2 {
    private static final a_2 a = new a_2();
    private final Collection<b_2> b = new ArrayList<>();

    public static a_2 a() {
        return a;
    }

    /** The registered ad sessions. */
    public Collection<b_2> b() {
        return b;
    }
}
