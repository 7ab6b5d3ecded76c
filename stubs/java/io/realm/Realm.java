package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stands in for Realm (io.realm.Realm), which has no build for the JVM: an in-memory object store.
 * One store serves every instance on every thread; an instance is one thread's handle on it.
 * Writes happen in a write transaction, one at a time across threads, and other instances see them
 * once committed. close() closes only this instance.
 */
public class Realm {
    /** Committed objects of each model class; guarded by itself. */
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    /** Held by the thread that runs the write transaction. */
    private static final ReentrantLock WRITE = new ReentrantLock();
    /** The instance that holds WRITE. */
    private static Realm writer;

    private boolean closed;
    /** Objects created and deleted in this instance's open transaction; null outside one. */
    private List<RealmObject> added;
    private List<RealmObject> deleted;

    public static void init(Context context) {
        // Nothing to set up: the store lives in memory and needs no files.
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (WRITE.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        WRITE.lock();
        writer = this;
        added = new ArrayList<>();
        deleted = new ArrayList<>();
    }

    public void commitTransaction() {
        checkInTransaction();
        synchronized (STORE) {
            for (RealmObject object : added) {
                List<RealmObject> rows = STORE.get(object.getClass());
                if (rows == null) {
                    rows = new ArrayList<>();
                    STORE.put(object.getClass(), rows);
                }
                rows.add(object);
            }
            for (RealmObject object : deleted) {
                removeSame(STORE.get(object.getClass()), object);
                object.managed = false;
            }
        }
        endTransaction();
    }

    public boolean isInTransaction() {
        return added != null;
    }

    /** Drops what the open write transaction created or deleted. */
    public void cancelTransaction() {
        checkInTransaction();
        endTransaction();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        E object;
        try {
            object = clazz.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " needs a public no-argument constructor", e);
        }
        object.managed = true;
        added.add(object);
        return object;
    }

    public void close() {
        if (added != null) {
            // Closing inside a write transaction drops what it created or deleted.
            endTransaction();
        }
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /** RealmObject.deleteFromRealm: the object goes when the current thread's transaction commits. */
    static void delete(RealmObject object) {
        if (!WRITE.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        if (!object.managed) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (!removeSame(writer.added, object)) {
            writer.deleted.add(object);
        }
    }

    /** What this instance sees of a class: the committed objects plus its own open transaction. */
    <E extends RealmObject> List<E> rows(Class<E> clazz) {
        checkOpen();
        List<E> rows = new ArrayList<>();
        synchronized (STORE) {
            List<RealmObject> stored = STORE.get(clazz);
            if (stored != null) {
                for (RealmObject object : stored) rows.add(clazz.cast(object));
            }
        }
        if (added != null) {
            for (RealmObject object : added) {
                if (object.getClass() == clazz) rows.add(clazz.cast(object));
            }
            for (RealmObject object : deleted) removeSame(rows, object);
        }
        return rows;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (added == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void endTransaction() {
        added = null;
        deleted = null;
        writer = null;
        WRITE.unlock();
    }

    /** Removes the very object (models keep Object identity), telling whether it was there. */
    private static boolean removeSame(List<?> list, Object object) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == object) {
                    list.remove(i);
                    return true;
                }
            }
        }
        return false;
    }
}
