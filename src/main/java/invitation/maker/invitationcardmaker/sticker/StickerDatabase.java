/*
 * Keeps saved cards in one SQLite file through a single shared helper. Template rows hold card
 * settings, and component rows hold each element as Gson JSON, tagged TEXT or IMAGE and keyed by
 * template id and list index. saveTemplate replaces a template's whole component list in one
 * transaction, and getComponents reads the list back in index order.
 */
package invitation.maker.invitationcardmaker.sticker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import invitation.maker.invitationcardmaker.config.Template;
import invitation.maker.invitationcardmaker.sticker2.TextComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved cards: one row a template (type "USER" for the user's drafts) and one row a component
 * of it, image or text, in stacking order.
 */
public class StickerDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "templates.db";
    /**
     * These tags fill the kind column; getComponents treats any tag other than TEXT as a Sticker.
     */
    private static final String IMAGE = "IMAGE";
    private static final String TEXT = "TEXT";

    private static StickerDatabase instance;
    private final Gson gson = new Gson();

    private StickerDatabase(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, 1);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper; later calls ignore their
     * context argument and return the existing instance.
     */
    public static synchronized StickerDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new StickerDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE templates (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, ratio TEXT,"
                + " thumb_url TEXT, frame_name TEXT, temp_path TEXT, temp_color TEXT)");
        // This table has no key or index: rows belong to a template only through template_id, and
        // their order comes from position.
        db.execSQL("CREATE TABLE components (template_id INTEGER, position INTEGER, kind TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The templates of the type, oldest first. */
    public ArrayList<Template> getTemplates(String type) {
        ArrayList<Template> templates = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, ratio, thumb_url, frame_name, temp_path, temp_color"
                + " FROM templates WHERE type = ? ORDER BY id", new String[]{type})) {
            while (c.moveToNext()) {
                Template t = new Template();
                // The column indexes follow the SELECT list, so changing that list means updating
                // these getters.
                t.setId(c.getInt(0));
                t.setType(type);
                t.setRatio(c.getString(1));
                t.setThumbUrl(c.getString(2));
                t.setFrameName(c.getString(3));
                t.setTempPath(c.getString(4));
                t.setTempColor(c.getString(5));
                templates.add(t);
            }
        }
        return templates;
    }

    /**
     * Stores the template with its components (Sticker or TextComponent, bottom first): a new row
     * when its id is 0, else in place of the saved one. Returns the template's id.
     */
    public int saveTemplate(Template template, List<Object> components) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", template.getType());
        values.put("ratio", template.getRatio());
        values.put("thumb_url", template.getThumbUrl());
        values.put("frame_name", template.getFrameName());
        values.put("temp_path", template.getTempPath());
        values.put("temp_color", template.getTempColor());
        // If anything throws before setTransactionSuccessful, endTransaction in the finally block
        // rolls back the template row and every component row together.
        db.beginTransaction();
        try {
            int id = template.getId();
            if (id == 0) {
                id = (int) db.insert("templates", null, values);
            } else {
                db.update("templates", values, "id = ?", new String[]{String.valueOf(id)});
                // A save replaces the whole list rather than merging with it. For example, saving
                // 2 components over 5 leaves only rows at positions 0 and 1.
                db.delete("components", "template_id = ?", new String[]{String.valueOf(id)});
            }
            for (int i = 0; i < components.size(); i++) {
                Object component = components.get(i);
                ContentValues row = new ContentValues();
                row.put("template_id", id);
                // Position is the list index, so index 0, the bottom layer, comes back first from
                // getComponents.
                row.put("position", i);
                row.put("kind", component instanceof TextComponent ? TEXT : IMAGE);
                row.put("data", gson.toJson(component));
                db.insert("components", null, row);
            }
            db.setTransactionSuccessful();
            // The id is set only after the transaction is marked successful, so a failed first
            // save leaves the caller's Template at id 0.
            template.setId(id);
            return id;
        } finally {
            db.endTransaction();
        }
    }

    /** The template's components (Sticker or TextComponent), bottom first. */
    public List<Object> getComponents(int templateId) {
        List<Object> components = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT kind, data FROM components WHERE template_id = ?"
                + " ORDER BY position", new String[]{String.valueOf(templateId)})) {
            while (c.moveToNext()) {
                // Column 0 is kind and column 1 is data. Each row decodes into a fresh object, so
                // a Sticker's bitmap comes back null.
                components.add(gson.fromJson(c.getString(1), TEXT.equals(c.getString(0)) ? TextComponent.class : Sticker.class));
            }
        }
        return components;
    }

    @Override
    public synchronized void close() {
        // Clearing the instance lets the next getInstance build a new helper instead of returning
        // a closed one.
        super.close();
        instance = null;
    }
}
