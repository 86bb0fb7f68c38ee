/*
 * Stores one user's name, password bytes, UserMode level, two optional fingerprint records and a
 * deleted flag. Each mutable field has its own millisecond timestamp, which is set whenever that
 * field changes. mergeAccountLists reconciles two name-keyed account maps through the two-account
 * constructor, taking each field from whichever side changed it later, and leaves out deleted
 * accounts. Deletion is therefore a flag carried through merges, not removal from a map.
 */
package com.torredor.accountmanagement;

import com.ellator.state.UserMode;

import java.io.Serializable;
import java.util.HashMap;

//callers to getters must make provisions for the secugen data potentially being null

public class UserAccount implements Serializable {

    private static final long serialVersionUID = 2020159890L;

    
    private final String name;
    private byte[] password;
    private UserMode level;
    /**
     * No constructor sets these, so they stay null until a setter runs or a merge copies a value
     * in.
     */
    private SecuGenData fingerprint1, fingerprint2;


    /**
     * A null map is treated as empty. A name present in both maps is merged field by field. A name
     * present in only one map keeps that same account object. Any result whose deleted flag is
     * true is dropped, and neither input map is modified.
     */
    public static HashMap<String, UserAccount> mergeAccountLists(HashMap<String, UserAccount> l1, HashMap<String, UserAccount> l2) {
        if (l1 == null) {
            l1 = new HashMap<>();
        }
        if (l2 == null) {
            l2 = new HashMap<>();
        }
        HashMap<String, UserAccount> merge = new HashMap<>();
        for (String name : l1.keySet()) {
            //if the account is shared between lists, merge them
            if (l2.keySet().contains(name)) {
                // Both accounts sit under the same key, and the merged name is taken from l1's
                // entry.
                UserAccount updated = new UserAccount(l1.get(name), l2.get(name));
                //don't put deleted accounts into the merged list
                if (!updated.isDeleted()) {
                    merge.put(name, updated);
                }
            } else {
                //don't put deleted accounts into the merged list
                if (!l1.get(name).isDeleted()) {
                    merge.put(name, l1.get(name));
                }
            }
        }
        for (String name : l2.keySet()) {
            if (!l1.keySet().contains(name)) {
                if (!l2.get(name).isDeleted()) {
                    merge.put(name, l2.get(name));
                }
            }
        }
        return new HashMap<>(merge);
    }


    
    /**
     * Marks the account as removed while keeping it around, so the deletion can win over an older
     * copy during a merge.
     */
    private boolean deleted = false;

    
    /**
     * Hold System.currentTimeMillis values, one per mutable field, which the merge constructor
     * compares.
     */
    private long passwordchanged, levelchanged, fingerprint1changed, fingerprint2changed, deletedchanged;

    
    /**
     * Expects two non-null accounts. Because the comparison is strict, a tie goes to b: if both
     * passwords changed at 1000, b's password and timestamp are kept.
     */
    public UserAccount(UserAccount a, UserAccount b) {
        name = a.getName();
        password = a.getPasswordchanged() > b.getPasswordchanged() ? a.getPassword() : b.getPassword();
        level = a.getLevelchanged() > b.getLevelchanged() ? a.getLevel() : b.getLevel();
        fingerprint1 = a.getFingerprint1changed() > b.getFingerprint1changed() ? a.getFingerprint1() : b.getFingerprint1();
        fingerprint2 = a.getFingerprint2changed() > b.getFingerprint2changed() ? a.getFingerprint2() : b.getFingerprint2();
        // Example: a is marked deleted at 2000 and b is undeleted at 1500, so the result is
        // deleted and mergeAccountLists drops it.
        deleted = a.getDeletedchanged() > b.getDeletedchanged() ? a.isDeleted() : b.isDeleted();
        passwordchanged = a.getPasswordchanged() > b.getPasswordchanged() ? a.getPasswordchanged() : b.getPasswordchanged();
        levelchanged = a.getLevelchanged() > b.getLevelchanged() ? a.getLevelchanged() : b.getLevelchanged();
        fingerprint1changed = a.getFingerprint1changed() > b.getFingerprint1changed() ? a.getFingerprint1changed() : b.getFingerprint1changed();
        fingerprint2changed = a.getFingerprint2changed() > b.getFingerprint2changed() ? a.getFingerprint2changed() : b.getFingerprint2changed();
        deletedchanged = a.getDeletedchanged() > b.getDeletedchanged() ? a.getDeletedchanged() : b.getDeletedchanged();
    }

    public UserAccount(String name, byte[] password, UserMode level) {
        this.name = name;
        this.password = password;
        this.level = level;
        // A new account stamps every field at creation time. Its values therefore beat those of
        // any older account with the same name that was last changed earlier.
        passwordchanged = System.currentTimeMillis();
        levelchanged = System.currentTimeMillis();
        fingerprint1changed = System.currentTimeMillis();
        fingerprint2changed = System.currentTimeMillis();
        deletedchanged = System.currentTimeMillis();
    }
    
    //sets level to OPERATOR by default
    public UserAccount(String name, byte[] password) {
        this(name, password, UserMode.OPERATOR);
    }

    public String getName() {
        return name;
    }

    public UserMode getLevel() {
        return level;
    }

    /**
     * Each setter stamps the current time, so in a later merge its value wins unless the other
     * copy changed that field more recently.
     */
    public void setLevel(UserMode level) {
        this.level = level;
        levelchanged = System.currentTimeMillis();
    }

    public byte[] getPassword() {
        return password;
    }

    public void setPassword(byte[] password) {
        this.password = password;
        passwordchanged = System.currentTimeMillis();
    }

    public SecuGenData getFingerprint1() {
        return fingerprint1;
    }

    public void setFingerprint1(SecuGenData fingerprint1) {
        this.fingerprint1 = fingerprint1;
        fingerprint1changed = System.currentTimeMillis();
    }

    public SecuGenData getFingerprint2() {
        return fingerprint2;
    }

    public void setFingerprint2(SecuGenData fingerprint2) {
        this.fingerprint2 = fingerprint2;
        fingerprint2changed = System.currentTimeMillis();
    }

    public long getPasswordchanged() {
        return passwordchanged;
    }

    public long getLevelchanged() {
        return levelchanged;
    }

    public long getFingerprint1changed() {
        return fingerprint1changed;
    }

    public long getFingerprint2changed() {
        return fingerprint2changed;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
        deletedchanged = System.currentTimeMillis();
    }

    public long getDeletedchanged() {
        return deletedchanged;
    }
}
