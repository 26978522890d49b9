/*
 * Builds the skin list from two resource arrays, locking every fourth skin unless shared
 * preferences record it as opened, then trims each category's tail by the current day to form the
 * visible list. setCurrentSkin must run before isAdsSkin or openSkin, because skinsCurrent stays
 * null until then; openSkin reaches this state through MainMenuActivity.skinsControl.
 */
package com.galnera.skins.horror;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;

public class SkinsControl {
    public Skin[] skinsAll, skinsCurrent;
    public int[] categoryAll, categoryCurrent;

    public SkinsControl(TypedArray skinAllId, TypedArray skinAllImageId, int[] categoryId, Context context) {
        skinsAll = new Skin[skinAllId.length()];
        SharedPreferences skinPreferences = context.getSharedPreferences("SKIN_OPEN_PREFERENCES", Context.MODE_PRIVATE);

        // every fourth skin stays ad-locked until it has been opened
        for (int i = 0; i < skinsAll.length; i++) {
            // Indices 3, 7, 11 and so on qualify, and the key uses the skinsAll index, which is
            // the same index openSkin stores.
            if ((i + 1) % 4 == 0 && !skinPreferences.contains("ID_SKIN"+ i)) {
                skinsAll[i] = new Skin(skinAllId.getResourceId(i, 0), skinAllImageId.getResourceId(i, 0), true, true);
            } else {
                skinsAll[i] = new Skin(skinAllId.getResourceId(i, 0), skinAllImageId.getResourceId(i, 0), false, true);
            }
        }

        categoryAll = categoryId;
    }

    public boolean isAdsSkin(int id) {
        return skinsCurrent[id].adsSkin;
    }

    public void setCurrentSkin(int currentDay) {
        // Each category hides (5 - currentDay) skins from its end, e.g. 4 categories and
        // currentDay 3 hide 8 in total, 2 per category.
        int countHiddenSkin = categoryAll.length * 5 - currentDay * categoryAll.length;
        skinsCurrent = new Skin[skinsAll.length - countHiddenSkin];
        categoryCurrent = new int[categoryAll.length];
        int index = 0;

        for (int r = 0; r < categoryAll.length; r++) {
            if (r > 0) {
                // Earlier categories each lost countHiddenSkin / length skins, so with 4
                // categories and 8 hidden, category 2 starts 4 places earlier.
                categoryCurrent[r] = categoryAll[r] - countHiddenSkin * r / categoryAll.length;
            } else {
                categoryCurrent[r] = 0;
            }

            if (r != categoryAll.length-1) {
                for (int i = categoryAll[r]; i < categoryAll[r+1] - countHiddenSkin/categoryAll.length; i++) {
                    skinsCurrent[index] = skinsAll[i];
                    // Records the skinsAll position so openSkin writes the same preference key the
                    // constructor checks.
                    skinsCurrent[index].id = i;
                    index++;
                }
            } else {
                // The last category has no next start offset, so it runs to the end of skinsAll.
                for (int i = categoryAll[r]; i < skinsAll.length - countHiddenSkin/categoryAll.length; i++) {
                    skinsCurrent[index] = skinsAll[i];
                    skinsCurrent[index].id = i;
                    index++;
                }
            }
        }
    }

    public static void openSkin(int id, Context context) {
        // An id up to one full list length past the end wraps back once.
        if (id >= MainMenuActivity.skinsControl.skinsCurrent.length) {
            id -= MainMenuActivity.skinsControl.skinsCurrent.length;
        }

        MainMenuActivity.skinsControl.skinsCurrent[id].adsSkin = false;
        MainMenuActivity.updateSkin = true;
        SharedPreferences skinPreferences = context.getSharedPreferences("SKIN_OPEN_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = skinPreferences.edit();
        ed.putBoolean("ID_SKIN"+ MainMenuActivity.skinsControl.skinsCurrent[id].id, true);
        // apply saves asynchronously; the in-memory flag above already reflects the unlock.
        ed.apply();
    }

}
