/*
 * Shows a grid of 13 selectable pictures and saves the tapped one as the launcher picture.
 * onCreate fills data_list through getData, binds it to the GridView with a SimpleAdapter, and
 * opens the "launcherPicture" preferences. A click listener maps the grid position to a drawable
 * id, or to 1000 for the last cell, then commits it under the same key and shows a toast.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.garviro.cyvod.net.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySetPictureActivity extends Activity{

    private GridView gview;
    /**
     * Holds one map per picture, with keys "image" (drawable id) and "text" (label). The adapter
     * reads this list directly, so its order is the grid order.
     */
    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;

    /**
     * Index equals grid position, and the click switch repeats these same ids case by case.
     * Reordering or adding entries here means changing both places. Holds 13 entries, indices 0 to
     * 12.
     */
    private int[] icon = { R.drawable.bg_new_one, R.drawable.bg_new_two, R.drawable.bg_new_three, R.drawable.bg_new_four,
                           R.drawable.space11, R.drawable.space12, R.drawable.space13_new, R.drawable.space14_new,
                           R.drawable.space15_new,R.drawable.space16_new, R.drawable.space17, R.drawable.space18,
                           R.drawable.defaultpic};

    /**
     * Parallel to icon and read with the same index in getData. It must be at least as long as
     * icon, or getData throws ArrayIndexOutOfBoundsException.
     */
    private String[] iconName = { "背景1", "背景2", "背景3", "背景4", "背景5", "背景6", "背景7","背景8","背景9", "背景10","背景11", "背景12","默认"};

    SharedPreferences preferences1;
    /**
     * Obtained once in onCreate and reused for every click.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mysetpicture);

        gview = (GridView) findViewById(R.id.gridviewset);

        // Must exist before getData runs, because getData appends to this field instead of
        // building a new list.
        data_list = new ArrayList<Map<String, Object>>();

        getData();

        // Pairs element-wise with the view ids below: "image" goes to R.id.image and "text" goes
        // to R.id.text in each grid item.
        String[] from = { "image", "text" };

        int[] to = { R.id.image, R.id.text };

        // SimpleAdapter treats an Integer bound to an ImageView as a drawable resource id, and
        // shows a String in a TextView.
        sim_adapter = new SimpleAdapter(this, data_list, R.layout.item_setpicture_gridview, from, to);

        gview.setAdapter(sim_adapter);

        // The file name and the key are both "launcherPicture"; MODE_PRIVATE keeps the file private
        // to this app.
        preferences1 = getSharedPreferences("launcherPicture", MODE_PRIVATE);
        // The listener below uses this editor. It only runs after a tap, so it is always set by
        // then.
        editor=preferences1.edit();

        gview.setOnItemClickListener(new OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is the icon index. For example, tapping the third cell gives
                    // position 2, which stores R.drawable.bg_new_three.
                    switch (position)
                    {
                        case 0:
                            editor.putInt("launcherPicture", R.drawable.bg_new_one);
                            // commit() writes synchronously on the UI thread, and its boolean
                            // result is ignored.
                            editor.commit();
                            Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            editor.putInt("launcherPicture", R.drawable.bg_new_two);
                            editor.commit();
                            Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            editor.putInt("launcherPicture", R.drawable.bg_new_three);
                            editor.commit();
                            Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            editor.putInt("launcherPicture", R.drawable.bg_new_four);
                            editor.commit();
                            Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            editor.putInt("launcherPicture", R.drawable.space11);
                            editor.commit();
                            Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                            break;
                        case 5:
                            editor.putInt("launcherPicture", R.drawable.space12);
                            editor.commit();
                            Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                            break;
                        case 6:
                            editor.putInt("launcherPicture", R.drawable.space13_new);
                            editor.commit();
                            Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                            break;
                        case 7:
                            editor.putInt("launcherPicture", R.drawable.space14_new);
                            editor.commit();
                            Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                            break;
                        case 8:
                            editor.putInt("launcherPicture", R.drawable.space15_new);
                            editor.commit();
                            Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                            break;
                        case 9:
                            editor.putInt("launcherPicture", R.drawable.space16_new);
                            editor.commit();
                            Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                            break;
                        case 10:
                            editor.putInt("launcherPicture", R.drawable.space17);
                            editor.commit();
                            Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                            break;
                        case 11:
                            editor.putInt("launcherPicture", R.drawable.space18);
                            editor.commit();
                            Toast.makeText(MySetPictureActivity.this, "启动界面已修改", Toast.LENGTH_SHORT).show();
                            break;
                        case 12:
                            // 1000 stands for the default launcher picture
                            editor.putInt("launcherPicture", 1000);
                            editor.commit();
                            Toast.makeText(MySetPictureActivity.this, "启动界面已恢复默认", Toast.LENGTH_SHORT).show();
                            break;
                        // Any position outside 0 to 12 stores 1000 as well, without showing a
                        // toast.
                        default:
                            editor.putInt("launcherPicture", 1000);
                            editor.commit();
                            break;
                    }
                }

        });
    }


    /**
     * Appends one map per icon entry to data_list and returns that same list. It never clears the
     * list first, so a second call would duplicate all 13 entries in the grid.
     */
    public List<Map<String, Object>> getData() {

        // The loop is bounded by icon.length only, which is why iconName must match its length.
        for (int i = 0; i < icon.length; i++)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            data_list.add(map);
        }

        return data_list;
    }
}
