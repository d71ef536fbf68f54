/*
 * Static helpers for building styled text, tidying strings and decorating TextViews. The span
 * helpers set a color and size, or a relative size, on each text range. The string helpers return
 * an empty string rather than null on null or empty input.
 */
package com.garviro.cyvod.net.utils;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Description: 字符操作相关的工具类
 */
public class StringUtil {
    /**
     * Joins the array pieces, each colored and sized by the same index in colors and sizes (sizes
     * in dp); e.g. {"a","bc"} with sizes {12,14} gives "abc" with "a" at 12dp and "bc" at 14dp.
     */
    public static SpannableStringBuilder creSpanString(String[] array, int[] colors, int[] sizes){
        if (array == null || colors == null || sizes == null){
            throw new IllegalArgumentException("参数不能为空");
        }else if(array.length != colors.length || array.length != sizes.length) {
            throw new IllegalArgumentException("参数数组长度不一致");
        }else{
            // builder 返回结果
            SpannableStringBuilder builder = new SpannableStringBuilder();
            try {
            for (int i=0; i<array.length; i++) {
                SpannableString spannableString = new SpannableString(array[i]);                        //格式化字符
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colors[i]);      //设置颜色
                    spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(sizes[i],true),
                            0, spannableString.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // 添加进builder
                    builder.append(spannableString);
                }
            } catch (Exception e) {
                // An exception part way through is printed and the builder is returned with only
                // the pieces appended so far.
                e.printStackTrace();
            }
            return builder;
        }
    }

    /**
     * 获取路径的最后一段
     * @param path
     * @return
     */
    public static String getLastPathSegment(String path){
        if(path == null || path.length() == 0){
            return "";
        }
        // split drops trailing empty strings, so "a/b/" yields "b" and "/" yields an empty array,
        // handled below.
        String[] temp = path.split("/");
        if(temp.length > 0){
            return temp[temp.length - 1];
        } else {
            return "";
        }
    }

    public static String stringEncode(String url){
        if (TextUtils.isEmpty(url)){
            return "";
        }else{
            String enodeString = "";
            try {
                // Form encoding, so "a b/c" becomes "a+b%2Fc"; if the charset is rejected the
                // empty string is returned.
                enodeString = URLEncoder.encode(url,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return enodeString;
        }
    }

    /**
     * 集合转换成字符串
     * @param ps
     * @return
     */
    public static String listToString(List<?> ps){
        StringBuilder str = new StringBuilder();
        // Joins with commas and no spaces, so [1, 2, 3] becomes "1,2,3"; null or empty lists give
        // "".
        if (ps !=null && ps.size() > 0){
            for (int i = 0; i < ps.size(); i++) {
                if (i < ps.size() - 1) {
                    str.append(ps.get(i) + ",");
                }else {
                    str.append(""+ps.get(i));
                }
            }
        }
        return str.toString();
    }

    public static boolean isCamera(String str){
        // True only for non-empty names starting with one of the camera-roll or all-audio labels,
        // in Chinese or English.
        return !TextUtils.isEmpty(str) && (str.startsWith("相机胶卷") ||
                str.startsWith("CameraRoll") ||
                str.startsWith("所有音频") ||
                str.startsWith("All audio"));
    }

    public static void tempTextFont(TextView tvTitle, int mimeType) {
        String title = tvTitle.getText().toString().trim();
        // The prefix is four characters either way, so the span below starts right after it; e.g.
        // title "Album" gives the prefix plus "Album", with only "Album" shrunk to 80%.
        String text = (mimeType == PictureMimeType.ofAudio()) ? "暂无音频" : "暂无图片";
        String waitStr = text + title;
        Spannable sp = new SpannableString(waitStr);
        //相对大小（文本内容的相对大小）
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
        sp.setSpan(sizeSpan, text.length(), waitStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(sp);
    }

    public static void modifyTextViewDrawable(TextView textView,Drawable drawable,int position){
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to its minimum size first; without this it could have empty bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // 0 places the drawable on the left, 1 on top, 2 on the right and any other value at the
        // bottom.
        if (position==0){
            textView.setCompoundDrawables(drawable,null,null,null);
        }else if (position==1){
            textView.setCompoundDrawables(null,drawable,null,null);
        }else if (position==2){
            textView.setCompoundDrawables(null,null,drawable,null);
        }else{
            textView.setCompoundDrawables(null,null,null,drawable);
        }

    }

        /**
         * 正则表达式替换最后一处匹配
         * @param text
         * @param regex
         * @param replacement
         * @return
         */
        public static String replaceLast(String text, String regex, String replacement) {
            // The lookahead rejects a match that has another match after it, and (?s) lets it scan
            // across newlines; e.g. ("a-b-c", "-", "+") gives "a-b+c".
            return text.replaceFirst("(?s)"+regex+"(?!.*?"+regex+")", replacement);
        }
    }
