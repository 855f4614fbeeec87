/*
 * Standalone main run at build time: writeConfigFile scans for ORMLite entity classes and writes
 * their table configs to a raw resource, at a path relative to the working directory.
 */
package com.fenlavia.safefolder.vault.data;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

class DatabaseConfigUtil extends OrmLiteConfigUtil {
    public static void main(String[] args) throws SQLException, IOException {

        System.out.println("This is a test");

        writeConfigFile(new File("app/src/main/res/raw/ormlite_config.txt"));

    }
}
