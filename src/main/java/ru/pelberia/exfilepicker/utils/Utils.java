/*
 * Helpers for the file list: getting a lowercase extension from a file name, formatting a byte
 * count with a unit from a string array resource, resolving a theme attribute to a resource id,
 * and a table mapping MIME types to drawable icons. The table is filled once by the static
 * initializer when the class loads. Each entry passes through add, which rejects a repeated MIME
 * type, so a duplicate line makes class initialization fail with an error rather than silently
 * replacing an icon.
 */
package ru.pelberia.exfilepicker.utils;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.collection.ArrayMap;

import java.util.Locale;

import ru.pelberia.exfilepicker.R;

public class Utils {
    /**
     * Keys are exact MIME type strings and values are drawable ids, with many types sharing one
     * id; the map is filled by the static block below.
     */
    public static ArrayMap<String, Integer> sMimeIcons = new ArrayMap<>();

    public static String getFileExtension(String file) {
        // Uses the last dot, so "archive.tar.gz" gives "gz" and ".nomedia" gives "nomedia", while
        // a name ending in a dot gives an empty string.
        int lastPoint = file.lastIndexOf(".");
        if (lastPoint == -1) {
            return "";
        }

        // Lowercased with the default locale, so "IMG.JPG" yields "jpg".
        return file.substring(lastPoint + 1, file.length()).toLowerCase(Locale.getDefault());
    }

    public static String getHumanReadableFileSize(final Context context, final long bytes) {
        final String[] units = context.getResources().getStringArray(R.array.efp__size_units);
        // Scans from the largest unit down and takes the first index i where bytes is at least
        // 1024 to the power i, so units[i] must name that power. For 1536 bytes, i = 1 matches and
        // round(1.5) gives "2 " plus units[1]. For 1023 bytes only i = 0 matches, giving "1023 "
        // plus units[0].
        for (int i = units.length - 1; i >= 0; i--) {
            if (bytes >= Math.pow(1024, i)) {
                return (Math.round((double) bytes / Math.pow(1024, i))) + " " + units[i];
            }
        }
        // Reached only when bytes is below 1, that is zero or negative; an empty units array makes
        // this index throw.
        return bytes + " " + units[0];
    }

    /**
     * Resolves attr against the current theme and returns the resource id it refers to, or 0 when
     * the attribute is unset or not a reference.
     */
    public static int attrToResId(final Context context, int attr) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        int resId = a.getResourceId(0, 0);
        // The TypedArray must be recycled after use, and only after the id has been copied out.
        a.recycle();
        return resId;
    }

    static {
        // Each add registers one MIME type, and a type may appear only once across the whole
        // block.
        add("application/vnd.android.package-archive", R.drawable.ic_file_apk);

        // Icon ids are held in locals so a group of related types shares one drawable.
        int icFileAudio = R.drawable.ic_file_audio;
        add("application/ogg", icFileAudio);
        add("application/x-flac", icFileAudio);

        int fileIconCertificate = R.drawable.file_icon_certificate;
        add("application/pgp-keys", fileIconCertificate);
        add("application/pgp-signature", fileIconCertificate);
        add("application/x-pkcs12", fileIconCertificate);
        add("application/x-pkcs7-certreqresp", fileIconCertificate);
        add("application/x-pkcs7-crl", fileIconCertificate);
        add("application/x-x509-ca-cert", fileIconCertificate);
        add("application/x-x509-user-cert", fileIconCertificate);
        add("application/x-pkcs7-certificates", fileIconCertificate);
        add("application/x-pkcs7-mime", fileIconCertificate);
        add("application/x-pkcs7-signature", fileIconCertificate);

        int fileIconCode = R.drawable.file_icon_code;
        add("application/rdf+xml", fileIconCode);
        add("application/rss+xml", fileIconCode);
        add("application/x-object", fileIconCode);
        add("application/xhtml+xml", fileIconCode);
        add("text/css", fileIconCode);
        add("text/html", fileIconCode);
        add("text/xml", fileIconCode);
        add("text/x-c++hdr", fileIconCode);
        add("text/x-c++src", fileIconCode);
        add("text/x-chdr", fileIconCode);
        add("text/x-csrc", fileIconCode);
        add("text/x-dsrc", fileIconCode);
        add("text/x-csh", fileIconCode);
        add("text/x-haskell", fileIconCode);
        add("text/x-java", fileIconCode);
        add("text/x-literate-haskell", fileIconCode);
        add("text/x-pascal", fileIconCode);
        add("text/x-tcl", fileIconCode);
        add("text/x-tex", fileIconCode);
        add("application/x-latex", fileIconCode);
        add("application/x-texinfo", fileIconCode);
        add("application/atom+xml", fileIconCode);
        add("application/ecmascript", fileIconCode);
        add("application/json", fileIconCode);
        add("application/javascript", fileIconCode);
        add("application/xml", fileIconCode);
        add("text/javascript", fileIconCode);
        add("application/x-javascript", fileIconCode);

        int fileIconZip = R.drawable.file_icon_zip;
        add("application/mac-binhex40", fileIconZip);
        add("application/rar", fileIconZip);
        add("application/zip", fileIconZip);
        add("application/x-apple-diskimage", fileIconZip);
        add("application/x-debian-package", fileIconZip);
        add("application/x-gtar", fileIconZip);
        add("application/x-iso9660-image", fileIconZip);
        add("application/x-lha", fileIconZip);
        add("application/x-lzh", fileIconZip);
        add("application/x-lzx", fileIconZip);
        add("application/x-stuffit", fileIconZip);
        add("application/x-tar", fileIconZip);
        add("application/x-webarchive", fileIconZip);
        add("application/x-webarchive-xml", fileIconZip);
        add("application/gzip", fileIconZip);
        add("application/x-7z-compressed", fileIconZip);
        add("application/x-deb", fileIconZip);
        add("application/x-rar-compressed", fileIconZip);

        int fileIconFont = R.drawable.file_icon_font;
        add("application/x-font", fileIconFont);
        add("application/font-woff", fileIconFont);
        add("application/x-font-woff", fileIconFont);
        add("application/x-font-ttf", fileIconFont);

        int fileIconImage = R.drawable.file_icon_image;
        add("application/vnd.oasis.opendocument.graphics", fileIconImage);
        add("application/vnd.oasis.opendocument.graphics-template", fileIconImage);
        add("application/vnd.oasis.opendocument.image", fileIconImage);
        add("application/vnd.stardivision.draw", fileIconImage);
        add("application/vnd.sun.xml.draw", fileIconImage);
        add("application/vnd.sun.xml.draw.template", fileIconImage);

        add("application/pdf", R.drawable.ic_file_pdf);

        int icFilePpt = R.drawable.ic_file_ppt;
        add("application/vnd.stardivision.impress", icFilePpt);
        add("application/vnd.sun.xml.impress", icFilePpt);
        add("application/vnd.sun.xml.impress.template", icFilePpt);
        add("application/x-kpresenter", icFilePpt);
        add("application/vnd.oasis.opendocument.presentation", icFilePpt);

        // icFileXls, like icFilePpt above, is used again for the MS Office types below, so both
        // declarations must stay above that section.
        int icFileXls = R.drawable.ic_file_xls;
        add("application/vnd.oasis.opendocument.spreadsheet", icFileXls);
        add("application/vnd.oasis.opendocument.spreadsheet-template", icFileXls);
        add("application/vnd.stardivision.calc", icFileXls);
        add("application/vnd.sun.xml.calc", icFileXls);
        add("application/vnd.sun.xml.calc.template", icFileXls);
        add("application/x-kspread", icFileXls);

        int icFileTxt = R.drawable.ic_file_txt;
        add("application/vnd.oasis.opendocument.text", icFileTxt);
        add("application/vnd.oasis.opendocument.text-master", icFileTxt);
        add("application/vnd.oasis.opendocument.text-template", icFileTxt);
        add("application/vnd.oasis.opendocument.text-web", icFileTxt);
        add("application/vnd.stardivision.writer", icFileTxt);
        add("application/vnd.stardivision.writer-global", icFileTxt);
        add("application/vnd.sun.xml.writer", icFileTxt);
        add("application/vnd.sun.xml.writer.global", icFileTxt);
        add("application/vnd.sun.xml.writer.template", icFileTxt);
        add("application/x-abiword", icFileTxt);
        add("application/x-kword", icFileTxt);

        int fileIconVideo = R.drawable.file_icon_video;
        add("application/x-quicktimeplayer", fileIconVideo);
        add("application/x-shockwave-flash", fileIconVideo);

        // MS Office formats
        int icFileDoc = R.drawable.ic_file_doc;
        // Word formats get their own doc icon, while the Excel and PowerPoint types below reuse
        // the spreadsheet and presentation icons declared earlier.
        add("application/msword", icFileDoc);
        add("application/vnd.openxmlformats-officedocument.wordprocessingml.document", icFileDoc);
        add("application/vnd.openxmlformats-officedocument.wordprocessingml.template", icFileDoc);

        add("application/vnd.ms-excel", icFileXls);
        add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", icFileXls);
        add("application/vnd.openxmlformats-officedocument.spreadsheetml.template", icFileXls);

        add("application/vnd.ms-powerpoint", icFilePpt);
        add("application/vnd.openxmlformats-officedocument.presentationml.presentation", icFilePpt);
        add("application/vnd.openxmlformats-officedocument.presentationml.template", icFilePpt);
        add("application/vnd.openxmlformats-officedocument.presentationml.slideshow", icFilePpt);
    }

    /**
     * ArrayMap.put returns the previous value for the key, so a non-null result means the type was
     * already present; the entry has already been replaced with the new id when the exception is
     * thrown.
     */
    private static void add(String mimeType, int resId) {
        if (sMimeIcons.put(mimeType, resId) != null) {
            throw new RuntimeException(mimeType + " already registered!");
        }
    }
}
