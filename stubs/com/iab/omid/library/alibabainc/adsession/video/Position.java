// Stand-in for the OM SDK (partner build): where the video is placed.
package com.iab.omid.library.alibabainc.adsession.video;

public enum Position {
    STANDALONE
}
