package orav.doit.droid.apps53;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Abstract superclass for ContentProvider subclasses that use SQLite to store their data.
 * The insert(), update(), delete() and bulkInsert() methods perform their tasks in terms of
 * the subclass-provided {@link #updateRows(Uri, ContentValues, String, String[])},
 * {@link #deleteRows(Uri, String, String[])} and {@link #insertRow(Uri, ContentValues)}
 * methods, run inside a database transaction.
 *  <p/>
 *  Uris added with {@link #addPendingUri(Uri)} are notified once the transaction has ended.
 */
public abstract class SQLiteContentProvider extends ContentProvider {

    SQLiteOpenHelper dbHelper;
    /**
     * Reassigned by every entry point from dbHelper.getWritableDatabase().
     */
    protected SQLiteDatabase database;
    
    /** Uris waiting for a change notification; also used as their lock. */
    private Set<Uri> pendingUris;

    /** Constructor. */
    public SQLiteContentProvider() {}

    /**
     * Creates and returns the {@link SQLiteOpenHelper} instance that will be used to
     * manage the SQLite database backing this content provider.
     *
     * @param context The context associated with the content provider.
     * @return An instance of (a subclass of) SQLiteOpenHelper appropriate for this provider.
     */
    public abstract SQLiteOpenHelper createOpenHelper(Context context);

    /** Whether the current thread is running inside applyBatch(). */
    private final ThreadLocal<Boolean> batchMode = new ThreadLocal<Boolean>();
    /**
     * @return the batchMode
     */
    private boolean isInBatch() {
		// A thread that never entered applyBatch has no value and counts as outside a batch.
		return batchMode.get()!=null && batchMode.get().booleanValue();
	}
    
    protected final void addPendingUri(final Uri uri) {
    	// Requires onCreate to have run, since pendingUris is null before that.
    	synchronized(pendingUris) { pendingUris.add(uri); }    	
    }
    
    /**
     * Subclasses should implement this method to insert a single row into the database on
     * behalf of a client call to the {@link #insert(Uri, ContentValues)} method, and return
     * the URI of the newly inserted row. This method will be called from within the context of
     * a database transaction.
     *
     * @param uri The content URI sent in by the caller.
     * @param values The ContentValues instance sent in by the caller.
     * @return The URI of the newly inserted row.
     */
    public abstract Uri insertRow(Uri uri, ContentValues values);

    /**
     * This method should be implemented by subclasses to delete a series of rows atomically
     * on behalf of a client call to the {@link #delete(Uri, String, String[])} method. This
     * method will be called from within the context of a database transaction.
     *
     * @param uri The content URI sent in by the caller.
     * @param selection The selection string for determining which rows to delete.
     * @param selectionArgs Values to bind to the selection string.
     * @return The number of rows deleted.
     */
    public abstract int deleteRows(Uri uri, String selection, String[] selectionArgs);

    /**
     * This method should be implemented by subclasses to update a series of rows atomically
     * on behalf of a client call to the {@link #update(Uri, ContentValues, String, String[])}
     * method. This method will be called from within the context of a database transaction.
     *
     * @param uri The content URI sent in by the caller.
     * @param values The new column values to set.
     * @param selection The selection string for determining which rows to update.
     * @param selectionArgs Values to bind to the selection string.
     * @return The number of rows updated.
     */
    public abstract int updateRows(Uri uri, ContentValues values, String selection,
            String[] selectionArgs);
    
    /**
     * The whole batch is one transaction. Nested insert, update and delete calls see batch mode,
     * skip their own transaction and leave notification to the finally block, which runs even when
     * the batch fails.
     */
    @Override
    public ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        
        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            
            batchMode.set(true);
            
        	final int ops = operations.size();
            final ContentProviderResult retResult[] = new ContentProviderResult[ops];
            
            int prevYieldPoint = -1;
            int yieldPointCount = 0;      

            for (int i = 0; i < ops; i++) {
                // Limits the operations since the last yield point. prevYieldPoint starts at -1,
                // so without yield points indices 0 to 498 run and index 499 throws. The check
                // comes before the yield test, so a yield flag on index 499 does not prevent the
                // throw.
                if (i-prevYieldPoint >= 500) {
                    throw new OperationApplicationException("Too many content provider operations between yield points. " +
                            "The maximum number of operations per yield point is 500",
                            yieldPointCount);
                }
                final ContentProviderOperation operation = operations.get(i);
                final Uri uri = operation.getUri();

                // The first operation's yield flag is ignored. A yield commits the work so far, so
                // a later failure rolls back only the operations after the last real yield. Only
                // actual yields are counted for the exception.
                if (i > 0 && operation.isYieldAllowed()) {
                    prevYieldPoint = i;
                    if (database.yieldIfContendedSafely(4000)) {
                        yieldPointCount++;
                    }
                }
                
                // apply receives the earlier results so operations can back-reference them.
                retResult[i] = operation.apply(this, retResult, i);
            }

            database.setTransactionSuccessful();

            return retResult;
            
        } finally {
            // Cleared before endTransaction, and notifications are sent after it, so observers
            // query data that has already ended its transaction.
            batchMode.set(false);
        	database.endTransaction();
        	notifyPendingChanges();
        }        
    }

    private void notifyPendingChanges() {
        Set<Uri> sentUris;
        
        synchronized (pendingUris) {
	        // Takes a snapshot under the lock and notifies outside it, so addPendingUri on other
	        // threads does not wait on notifyChange.
	        sentUris = new HashSet<Uri>(pendingUris);
	        pendingUris.clear();
        }
        
    	ContentResolver cr = getContext().getContentResolver();
    		    	
    	for (Uri uri : sentUris) {
    		cr.notifyChange(uri, null, false);
    	}
    }
    
    /**
     * Calls insertRow() repeatedly to insert multiple rows into the database as part of
     * an enclosing transaction. Subclasses should override this method if they can provide
     * a more efficient implementation of <code>bulkInsert</code>.
     */
    @Override
    public int bulkInsert(final Uri uri, final ContentValues[] allValues) {
        // Returns allValues.length whatever insertRow returns; a null array throws before any
        // transaction opens.
        final int length = allValues.length;
        database = dbHelper.getWritableDatabase();
        database.beginTransaction(); 
        try {        	
            for (int i = 0; i < length; i++) {
            	insertRow(uri, allValues[i]);
                database.yieldIfContendedSafely();                
            }
            database.setTransactionSuccessful();
        } finally {
        	database.endTransaction();
        }
        // If the transaction throws, notification is skipped and the Uris stay pending until the
        // next call that reaches notifyPendingChanges.
        notifyPendingChanges();
        return length;
    }

    /**
     * Wraps the {@link #deleteRows(Uri, String, String[])} and notifies the {@link
     * ContentResolver} that the row did change.
     *
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
    	int count;
    	// Inside applyBatch the call joins the batch transaction, and notification waits for the
    	// batch to end.
    	if (!isInBatch()) {
	    	database = dbHelper.getWritableDatabase();
	    	database.beginTransaction();
	        try {
	        	count = deleteRows(uri, selection, selectionArgs);
	            database.setTransactionSuccessful();
	        } finally {
	        	database.endTransaction(); 
	        }
	        notifyPendingChanges();
	        return count;
    	} else count = deleteRows(uri, selection, selectionArgs);
    	return count;
    }

    /**
     * Calls the {@link #insertRow(Uri, ContentValues)} method as part of an enclosing
     * transaction, and notifies the {@link ContentResolver} that the row did change.
     *
     * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
    	Uri newUri;
    	if (!isInBatch()) {
	    	database = dbHelper.getWritableDatabase();
	    	database.beginTransaction();
	        try {
	        	newUri = insertRow(uri, values);
	            database.setTransactionSuccessful();
	        } finally {
	            database.endTransaction();
	        }
	        notifyPendingChanges();
	        return newUri;
    	} else newUri = insertRow(uri, values);
    	return newUri;
    }

    /**
     * Creates a new helper object to manage the SQLite database that backs this content provider
     * and stores a reference in {@link #dbHelper}
     *
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        dbHelper = createOpenHelper(getContext());
        pendingUris = new HashSet<Uri>();
        return true;
    }

    /**
     * Calls the {@link #updateRows(Uri, ContentValues, String, String[])} method as part of
     * an enclosing transaction.
     *
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
    	int count;
    	if (!isInBatch()) {
	    	database = dbHelper.getWritableDatabase();
	    	database.beginTransaction();
	        try {
	        	count = updateRows(uri, values, selection, selectionArgs);
	            database.setTransactionSuccessful();
	        } finally {
	            database.endTransaction();
	        }
	        notifyPendingChanges();
	        return count;
    	} else count = updateRows(uri, values, selection, selectionArgs);
    	return count;
    }
}
