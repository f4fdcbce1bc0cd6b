package dong.com16p.Tools;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Keeps one file per key in the app's files directory: a UTF-8 text document (saveDataForTwo) or
 * one serialized object or list (saveModel, saveModelList). Saving a key replaces what it held.
 */
public class CacheControlTool {

    public static void saveDataForTwo(Context context, String key, String data) throws IOException {
        try (FileOutputStream out = context.openFileOutput(key, Context.MODE_PRIVATE)) {
            out.write(data.getBytes("UTF-8"));
        }
    }

    /** A key never saved reads as "". */
    public static String loadDataForTwo(Context context, String key) throws IOException {
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return "";
        }
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        }
        return new String(data, "UTF-8");
    }

    public static void saveModel(Context context, String key, Object model) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE))) {
            out.writeObject(model);
        }
    }

    /** Null when the key holds nothing. A stored class that no longer loads throws IOException. */
    public static Object loadModel(Context context, String key) throws IOException {
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }

    public static void saveModelList(Context context, String key, List<?> list) throws IOException {
        saveModel(context, key, list);
    }

    /** Null when the key holds nothing. */
    public static List<?> loadModelList(Context context, String key) throws IOException {
        return (List<?>) loadModel(context, key);
    }

    /** Removes whatever the key holds (a list, a model or a document). */
    public static void cleanModelListByHistory(Context context, String key) {
        context.deleteFile(key);
    }

    /** Total bytes of the files under dir; 0 when it does not exist. */
    public static long getFolderSize(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File file : files) {
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }

    /** Size in megabytes with one decimal, e.g. "1.5M". */
    public static String getFormatSize(long size) {
        return String.format(Locale.US, "%.1fM", size / 1024.0 / 1024.0);
    }
}
