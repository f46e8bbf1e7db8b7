package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/** The phone's record store: the saved account, the last player name, and the data the server sends. */
public final class AccountStore {

    // The saved account record (user and password), read at start; null when none is saved.
    public static byte[] saved;

    // The name of the last player who logged in.
    public static String savedUser;

    static {
        Static.regClass(29);
        cinitclone();
    }

    /** Saves the account for the next start. */
    public static void save(String user, String password) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(user);
            out.writeUTF(password);
            saved = bytes.toByteArray();
            saveBlob(saved, "MAIN_user_pass");
        } catch (Exception e) {
        }
    }

    /** Puts a saved account into the login fields. */
    public static void restore(byte[] account) {
        if (account == null || GameClient.loginScreen == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(account));
            GameClient.loginScreen.userField.setText(in.readUTF());
            GameClient.loginScreen.passwordField.setText(in.readUTF());
        } catch (Exception e) {
        }
    }

    /** Remembers the name of the player who logged in. */
    public static void setAccount(String name) {
        savedUser = name;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeUTF(name);
            saveBlob(bytes.toByteArray(), "MAIN_user_last");
        } catch (Exception e) {
        }
    }

    /** Replaces the record store of that name with one record holding data. */
    public static void saveBlob(byte[] data, String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            store.addRecord(data, 0, data.length);
        } catch (Exception e) {
        } finally {
            closeStore(store);
        }
        MapView.keepVersion(name);
    }

    /** Saves a version number under that name. */
    public static void write(short value, String name) {
        saveBlob(new byte[] { (byte) (value >> 8), (byte) value }, name);
    }

    /** The version saved under that name, or none when there is no record. */
    public static short readVersion(String name, short none) {
        byte[] data = readBytes(name);
        return data == null ? none : (short) ((data[0] << 8) | (data[1] & 0xff));
    }

    private static byte[] readBytes(String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, false);
            return store.getRecord(1);
        } catch (Exception e) {
            return null;
        } finally {
            closeStore(store);
        }
    }

    private static void closeStore(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /** The saved record of that name as a stream, or null when there is none. */
    public static DataInputStream read(String name) {
        byte[] data = readBytes(name);
        return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
    }

    public static void cinitclone() {
        saved = readBytes("MAIN_user_pass");
        savedUser = "";
    }

    public static void clears() {
        saved = null;
        savedUser = null;
    }
}
