/*
 * Static helpers for expression images. They look up drawable ids and sizes in the app resources,
 * find expression files under "/.expression/<expression>/" through BdFileHelper, and build an
 * ExpressData for a downloaded package from its thumbnail folder. loadExpressData caches its
 * results by expression name in a static map, so a package folder is scanned at most once per
 * process. sortFiles gives the scan a stable order.
 */
package cn.peldarel.adk.post.data;

import cn.peldarel.adk.R;
import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.util.Md5;
import cn.peldarel.adk.data.ExpressData;
import cn.peldarel.adk.data.ExpressItemData;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.emoji.data.BaseFaceItemData;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.adp.lib.util.StringHelper;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ExpressHelper {

    /**
     * Keyed by expression name and filled only by loadExpressData; a hit returns the same
     * ExpressData object each time.
     */
    private static HashMap<String, ExpressData> expressCache = new HashMap<String, ExpressData>();

    /**
     * getIdentifier returns 0 when no drawable has that name, and exceptions also give 0, so
     * callers such as FaceCountManager treat 0 as not bundled.
     */
    public static int getDrawableId(String strName) {
        try {
            return TbadkApplication.getInstance().getResources().getIdentifier(strName, "drawable",
                    TbadkApplication.getInstance().getPackageName());
        } catch (Exception ex) {
            return 0;
        }
    }

    public static int getExpressWidth() {
        return TbadkApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_gap_260);
    }

    public static int getExpressHeight() {
        return TbadkApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_gap_120);
    }

    /**
     * Tries .png, then .gif, then .jpg, and returns the first that exists; if none exists it
     * returns null.
     */
    public static File findExpressFile(String expression, String Description) {
        File fileDir = BdFileHelper.getFile("/.expression/" + expression + "/original/" + Description
                + ".png");
        if (fileDir != null && fileDir.exists()) {
            return fileDir;
        }
        fileDir = BdFileHelper.getFile("/.expression/" + expression + "/original/" + Description+ ".gif");
        if (fileDir != null && fileDir.exists()) {
            return fileDir;
        }
        fileDir = BdFileHelper.getFile("/.expression/" + expression + "/original/" + Description+ ".jpg");
        if (fileDir != null && fileDir.exists()) {
            return fileDir;
        }
        return null;
    }

    /**
     * The file name is the MD5 of the path, so the same path always maps to the same temp file.
     */
    public static String getTempExpressPath(String path) {
        String fileName = Md5.toMd5(path);
        return "/.expression/temp_exp/" + fileName;
    }

    public static File getTempExpressFile(String path) {
        return BdFileHelper.getFile(getTempExpressPath(path));
    }

    public static ExpressData loadExpressData(ExpressionAbsData expressionAbsData) {
        ExpressData expressData = expressCache.get(expressionAbsData.expression);
        // A cache hit returns before the folder is checked, so files added after the first scan
        // are not seen.
        if (expressData != null) {
            return expressData;
        }
        File fileDir = BdFileHelper.getFile("/.expression/" + expressionAbsData.expression + "/thumbnail");
        // list() is null when the path is not a readable folder; the package is then marked not
        // downloaded and nothing is cached, so later calls check again.
        if (fileDir == null || !fileDir.exists() || fileDir.list() == null) {
            expressionAbsData.hasDownLoad = false;
            return null;
        }

        expressData = new ExpressData();
        expressData.mTag = expressionAbsData.expression;
        LinkedList<BaseFaceItemData> items = new LinkedList<BaseFaceItemData>();

        // Sorting puts folders first and then orders by name, which sets the order of the items.
        List<File> files = Arrays.asList(fileDir.listFiles());
        ExpressHelper.sortFiles(files);

        String name = "";
        for (File file : files) {
            if (file.exists() == false) {
                continue;
            }
            name = file.getName();
            if (!StringHelper.isNotEmpty(name)) {
                continue;
            }
            // Only names ending in "jpg" or "png" become items; everything else in the folder is
            // skipped.
            if (name.endsWith("jpg") || name.endsWith("png")) {
                ExpressItemData expressItemData = new ExpressItemData();
                expressItemData.mPath = "file://" + file.getAbsolutePath();
                expressItemData.mExpress = expressionAbsData.expression;
                expressItemData.mResource = 0;
                if (name != null && name.length() > 0) {
                    // Strips the extension, so "smile.png" gives the description "smile"; a name
                    // with no dot is kept whole.
                    int index = name.lastIndexOf('.');
                    if (index > -1 && index < name.length()) {
                        name = name.substring(0, index);
                    }
                }

                expressItemData.mDescript = name;

                items.add(expressItemData);
            }
        }
        expressData.mItems = items;
        // Only successful scans are cached, even if no files matched and the item list is empty.
        expressCache.put(expressionAbsData.expression, expressData);
        return expressData;
    }

    // 目录在前，其余按文件名排序
    public static void sortFiles(List<File> files) {
        // Folders sort before files; otherwise names are compared with case-sensitive
        // String.compareTo, so "B.png" sorts before "a.png".
        Collections.sort(files, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareFiles((File)o1, (File)o2);
            }

            public int compareFiles(File f1, File f2) {
                if (f1.isDirectory() && f2.isFile()) {
                    return -1;
                } else if (f1.isFile() && f2.isDirectory()) {
                    return 1;
                } else {
                    return f1.getName().compareTo(f2.getName());
                }
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }

        });
    }
}
