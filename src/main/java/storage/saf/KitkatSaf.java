/*
 * Maps a plain file path onto a document inside a persisted tree, walks the path one segment at a
 * time creating any folder or file that is missing, and opens the final document for writing. The
 * resolver and file are fixed at construction, and each getOutputStream call repeats the search
 * over the permissions.
 */
package storage.saf;

import android.content.ContentResolver;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * Writes a file through the Storage Access Framework, for folders the app may not write directly
 * but holds a persisted tree permission for. Tree document ids have the form "volume:path".
 */
public class KitkatSaf {
    protected ContentResolver resolver;
    protected File file;

    public KitkatSaf(ContentResolver resolver, File file) {
        this.resolver = resolver;
        this.file = file;
    }

    /**
     * Opens the file for writing (created with its missing folders) under the first persisted
     * write permission whose tree holds it; without one it throws FileNotFoundException.
     */
    public OutputStream getOutputStream() throws FileNotFoundException {
        String path = file.getAbsolutePath();
        for (UriPermission permission : resolver.getPersistedUriPermissions()) {
            if (!permission.isWritePermission()) {
                continue;
            }
            Uri tree = permission.getUri();
            // A tree at a volume root has nothing after the colon; a deeper tree holds its
            // relative path there.
            String treeId = DocumentsContract.getTreeDocumentId(tree);
            int colon = treeId.indexOf(':');
            String volume = treeId.substring(0, colon);
            // The primary volume maps to external storage; any other volume id maps to the folder
            // of that name under /storage.
            File root = "primary".equals(volume) ? Environment.getExternalStorageDirectory() : new File("/storage", volume);
            String treePath = new File(root, treeId.substring(colon + 1)).getAbsolutePath();
            // The separator suffix keeps a tree at /a/b from matching a file in /a/bc.
            if (!path.startsWith(treePath + File.separator)) {
                continue;
            }
            String docId = treeId;
            // These are the segments below the tree: file /storage/X/Music/a/b.mp3 under tree path
            // /storage/X/Music gives [a, b.mp3].
            String[] names = path.substring(treePath.length() + 1).split(File.separator);
            for (int i = 0; i < names.length; i++) {
                // A root id ends in its colon, so the name is appended directly; deeper ids need a
                // slash, e.g. "primary:" gives "primary:a", then "primary:a/b.mp3".
                String childId = (docId.endsWith(":") ? docId : docId + "/") + names[i];
                if (!exists(DocumentsContract.buildDocumentUriUsingTree(tree, childId))) {
                    // Every segment except the last is created as a folder; the last one becomes a
                    // binary file.
                    String mime = i < names.length - 1 ? DocumentsContract.Document.MIME_TYPE_DIR : "application/octet-stream";
                    Uri created = DocumentsContract.createDocument(resolver, DocumentsContract.buildDocumentUriUsingTree(tree, docId), mime, names[i]);
                    if (created == null) {
                        throw new FileNotFoundException(path);
                    }
                    // The id of the document that was actually created is used, not the built one,
                    // so later segments attach to it.
                    childId = DocumentsContract.getDocumentId(created);
                }
                docId = childId;
            }
            return resolver.openOutputStream(DocumentsContract.buildDocumentUriUsingTree(tree, docId), "w");
        }
        throw new FileNotFoundException("No storage permission for " + path);
    }

    protected boolean exists(Uri document) {
        // A failed query, a null cursor or an empty result all count as absent, which leads to
        // creating the document.
        try (Cursor cursor = resolver.query(document, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        }
    }
}
