/*
 * Receives download broadcasts and extracts zip archives into a folder. unzipFile walks the
 * archive entry by entry. It creates directories for directory entries and copies file entries in
 * 1024-byte chunks. Each target path first goes through resolveEntry, which canonicalizes it and
 * throws for any entry that would land outside the target folder, ending the extraction.
 */
package com.talvirio.kaikaitravel.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CompleteReceiverSDK extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // -1 is the value returned when the broadcast carries no download id.
        long downloadApkId = intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1);
    }

    /**
     * Creates the named public external-storage directory when it is missing, then returns its
     * absolute path; the mkdirs result is not checked.
     */
    private String getPublicDirectory(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(name);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public void unzipFile(Context ctxt, String strZipFile, String strFolder)
            throws Exception {
        ZipInputStream zin = new ZipInputStream(new FileInputStream(strZipFile));
        ZipEntry zipEntry = null;
        while ((zipEntry = zin.getNextEntry()) != null) {
            String strEntry = zipEntry.getName();
            System.out.println(strEntry);
            if (zipEntry.isDirectory()) {
                // Zip directory entry names end in a slash, which is trimmed, so 'img/' becomes
                // 'img'.
                String strDirectory = strEntry.substring(0,
                        strEntry.length() - 1);
                File entryFile = resolveEntry(strFolder, strDirectory);
                entryFile.mkdirs();
            } else {
                File entryFile = resolveEntry(strFolder, strEntry);
                // Parent directories are created here, so a file entry need not follow its
                // directory entry.
                entryFile.getParentFile().mkdirs();
                entryFile.createNewFile();
                FileOutputStream fis = new FileOutputStream(entryFile);
                int intReadLen = 0;
                byte[] byteBuffer = new byte[1024];
                // read returns -1 at the end of the current entry, not of the archive, so this
                // loop copies exactly one entry.
                while ((intReadLen = zin.read(byteBuffer)) != -1) {
                    fis.write(byteBuffer, 0, intReadLen);
                    fis.flush();
                }
                fis.close();
            }
        }
        zin.close();
    }

    /**
     * Example: with folder '/data/out', entry '../x' canonicalizes to '/data/x', which lacks the
     * prefix '/data/out/' and is rejected. Entry 'a/b' gives '/data/out/a/b' and is accepted.
     */
    private static File resolveEntry(String strFolder, String name) throws IOException {
        String basePath = new File(strFolder + File.separator).getCanonicalPath();
        File entryFile = new File(strFolder + File.separator + name);
        String entryPath = entryFile.getCanonicalPath();
        // Ending the prefix with a separator keeps a sibling such as '/data/outside' from matching
        // base '/data/out'.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // A path equal to the base itself, as from entry '.', is accepted.
        if (!entryPath.equals(basePath) && !entryPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside the target folder: " + name);
        }
        return entryFile;
    }
}
