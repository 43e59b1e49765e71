/*
 * Maps numeric tag ids from the API to local icon drawables and label strings. A local tag is a
 * {group, index} pair: groups 0, 1 and 2 index PLATE_ICON_RESOURCES and plateIconsTexts, while
 * TAG_ICON_RESOURCES holds only groups 1 and 2, one row lower. Icon lookup is static and
 * table-driven; label lookup needs an instance because the constructor loads the label arrays from
 * Resources. Both lookups turn a bad index into a fallback value instead of an exception.
 */
package com.elvivia.kipasef.apicom;

import android.content.res.Resources;
import android.util.Log;

import com.elvivia.kipasef.Application;
import com.elvivia.kipasef.R;
import com.elvivia.util.LogLevel;

public class Tags {
    
    public static final int[][] PLATE_ICON_RESOURCES = {{R.drawable.icon_spinner_1_ora, R.drawable.icon_spinner_tobb, R.drawable.icon_spinner_barmennyi, R.drawable.icon_spinner_15_perc, R.drawable.icon_spinner_30_perc, R.drawable.icon_spinner_45_perc}, 
        {R.drawable.icon_spinner_desszert, R.drawable.icon_spinner_eloetel, R.drawable.icon_spinner_foetel, R.drawable.icon_spinner_fozelek, R.drawable.icon_spinner_leves, R.drawable.icon_spinner_reggeli, R.drawable.icon_spinner_salata}, 
        {R.drawable.icon_spinner_burgonya, R.drawable.icon_spinner_csokolade, R.drawable.icon_spinner_gyumolcs, R.drawable.icon_spinner_hal, R.drawable.icon_spinner_marha, R.drawable.icon_spinner_sajt, R.drawable.icon_spinner_birka, R.drawable.icon_spinner_sutemeny, R.drawable.icon_spinner_szarnyas, R.drawable.icon_spinner_tejtermek, R.drawable.icon_spinner_teszta, R.drawable.icon_spinner_tojas, R.drawable.icon_spinner_zoldseg}};
    
    /**
     * Row 0 matches group 1 and row 1 matches group 2, which is why getIconByApiTagId subtracts
     * one from the group; group 0 has no row here.
     */
    public static final int[][] TAG_ICON_RESOURCES = {{R.drawable.icon_dish_dessert, R.drawable.icon_dish_starter, R.drawable.icon_dish_main, R.drawable.icon_dish_vegetable, R.drawable.icon_dish_soup, R.drawable.icon_dish_breakfast, R.drawable.icon_dish_salad}, 
        {R.drawable.icon_hit_potato, R.drawable.icon_hit_chocolate, R.drawable.icon_hit_fruit, R.drawable.icon_hit_fish, R.drawable.icon_hit_beef, R.drawable.icon_hit_cheese, R.drawable.icon_hit_lamb, R.drawable.icon_hit_cake, R.drawable.icon_hit_poultry, R.drawable.icon_hit_milk, R.drawable.icon_hit_pasta, R.drawable.icon_hit_egg, R.drawable.icon_hit_vegetable}};

    /**
     * Gives the API id for each local index of each group; API_IDS_2_PLATE_TAG_IDS and
     * IDO_API_IDS_2_PLATE_TAG_IDS are its inverses and must change with it. Example: group 2 index
     * 4 is API id 56.
     */
    public static final int[][] PLATE_TAG_IDS_2_API_IDS = {{5,6,1,2,3,4},{69,70,71,72,73,67,68},{42,43,44,45,56,59,58,36,37,38,39,40,41}};
    
    /**
     * Indexed by API id and gives an index in group 0; API id 3 gives index 4, and API id 0 gives
     * -1, which has no label.
     */
    public static final int[] IDO_API_IDS_2_PLATE_TAG_IDS = {-1,2,3,4,5,0,1};
    
    // Indexed by API tag id: {plate group, index in that group}; {-1,-1} means no icon
    public static final int[][] API_IDS_2_PLATE_TAG_IDS = {{-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1},
        {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1},
        {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1},
        {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1},
        {-1,-1}, {-1,-1}, {-1,-1}, {2,7},   {2,8},   {2,9},   {2,10},  {2,11},  {2,12},
        {2,0},   {2,1},   {2,2},   {2,3},   {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1},
        {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {2,4},   {-1,-1}, {2,6},   {2,5},
        {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {-1,-1}, {1,5},   {1,6},
        {1,0},   {1,1},   {1,2},   {1,3},   {1,4}};
    
    public String[][] plateIconsTexts = new String[PLATE_ICON_RESOURCES.length][];
    
    
    public Tags(Resources res) {
        plateIconsTexts[0] = res.getStringArray(R.array.ido_text_array);
        plateIconsTexts[1] = res.getStringArray(R.array.fogas_text_array);
        plateIconsTexts[2] = res.getStringArray(R.array.alapanyag_text_array);
    }
    
    /**
     * An API id outside 0..6, or API id 0 with its -1 entry, raises ArrayIndexOutOfBoundsException
     * and falls back to group 0 index 2, the label for API id 1.
     */
    public String getIdoNameByApiTagId(int api_id) {
        String s;
        try {
            int plate_ido_id = IDO_API_IDS_2_PLATE_TAG_IDS[api_id];
            s = plateIconsTexts[0][plate_ido_id];
        } catch (ArrayIndexOutOfBoundsException e) {
            s = plateIconsTexts[0][2];
        }
        return s;
    }
    
    /**
     * Returns 0 when there is no icon. API id 36 maps to {2,7} and so to TAG_ICON_RESOURCES[1][7];
     * a {-1,-1} entry gives row -2, and an id below 0 or above 73 misses the table, both ending in
     * the caught exception.
     */
    public static int getIconByApiTagId(int api_id) {
        int ret = 0;
        try {
            int[] plate_id = API_IDS_2_PLATE_TAG_IDS[api_id];
            
            // The log message evaluates the same lookup, so with INFO logging on, a bad id throws
            // here before ret is set; the result is 0 either way.
            if(LogLevel.isLoggable(Log.INFO)) 
                Log.i(Application.DEBUG_TAG, "Tags - getIconByApiTagId - id:"+api_id+" icon:"+TAG_ICON_RESOURCES[plate_id[0]-1][plate_id[1]]);
            ret = TAG_ICON_RESOURCES[plate_id[0]-1][plate_id[1]];
        } catch (ArrayIndexOutOfBoundsException e) {
            if(LogLevel.isLoggable(Log.WARN)) 
                Log.w(Application.DEBUG_TAG, "Tags - getIconByApiTagId - id:"+api_id+" array out of bounds!");
        }
        return ret;
    }
    
    
}
