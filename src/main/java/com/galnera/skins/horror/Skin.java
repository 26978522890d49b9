package com.galnera.skins.horror;

/**
 * One skin: its preview image, its skin file (the involute) and whether it is still locked behind
 * a rewarded video. id is the index into SkinsControl.skinsAll, set by setCurrentSkin.
 */
public class Skin {
    public int prevId, razvId, id;
    public boolean adsSkin;

    // SkinsControl always passes true as the last flag, and nothing reads it.
    public Skin(int prevId, int razvId, boolean adsSkin, boolean available) {
        this.prevId = prevId;
        this.razvId = razvId;
        this.adsSkin = adsSkin;
    }
}
