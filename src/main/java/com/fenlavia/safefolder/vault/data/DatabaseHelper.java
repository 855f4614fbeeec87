/*
 * Opens the app's SQLite database through ORMLite and hands out one lazily built DAO per stored
 * model class, each keyed by an Integer id. The constructor points ORMLite at the
 * R.raw.ormlite_config table definitions instead of leaving it to read entity annotations at
 * runtime. Android calls onCreate for a new database file, which creates all twenty-five tables.
 * It calls onUpgrade when the stored version is below DATABASE_VERSION, and that only ensures the
 * HideOthers and Trash tables. Each getter keeps its DAO in a field after the first successful
 * getDao call, while a failed lookup prints the error and returns null so that the next call tries
 * again.
 */
package com.fenlavia.safefolder.vault.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.AppListInfo;
import com.fenlavia.safefolder.vault.model.Contacts;
import com.fenlavia.safefolder.vault.model.HideMovie;
import com.fenlavia.safefolder.vault.model.HideMusic;
import com.fenlavia.safefolder.vault.model.HideOthers;
import com.fenlavia.safefolder.vault.model.HidePhoto;
import com.fenlavia.safefolder.vault.model.Intruder;
import com.fenlavia.safefolder.vault.model.Notepad;
import com.fenlavia.safefolder.vault.model.ToDoList;
import com.fenlavia.safefolder.vault.model.Trash;
import com.fenlavia.safefolder.vault.walletModels.ATM;
import com.fenlavia.safefolder.vault.walletModels.BankAccount;
import com.fenlavia.safefolder.vault.walletModels.BusinessCard;
import com.fenlavia.safefolder.vault.walletModels.BusinessInfo;
import com.fenlavia.safefolder.vault.walletModels.CreditCard;
import com.fenlavia.safefolder.vault.walletModels.Ecommerce;
import com.fenlavia.safefolder.vault.walletModels.EmailAccount;
import com.fenlavia.safefolder.vault.walletModels.GeneralPurpose;
import com.fenlavia.safefolder.vault.walletModels.HealthandHygiene;
import com.fenlavia.safefolder.vault.walletModels.IdCard;
import com.fenlavia.safefolder.vault.walletModels.Insurance;
import com.fenlavia.safefolder.vault.walletModels.License;
import com.fenlavia.safefolder.vault.walletModels.Passport;
import com.fenlavia.safefolder.vault.walletModels.SocialNetwork;
import com.fenlavia.safefolder.vault.walletModels.WebAccount;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Database file name: changing it makes the app open a different, new file, so onCreate runs
     * and the existing rows are not seen.
     */
    private static final String DATABASE_NAME = "safeFolder.db";
    /**
     * The version is stored in the database file, and opening an existing file with a lower stored
     * version triggers onUpgrade. onUpgrade ignores both numbers, so a jump from, say, 29 to 31
     * does the same work as one from 30 to 31.
     */
    private static final int DATABASE_VERSION = 31;
    /**
     * Assigned only at the end of a successful onCreate or onUpgrade, so within this class it
     * stays null on an open that runs neither callback; none of the DAO getters read it.
     */
    ConnectionSource connectionSource;

    /**
     * Each DAO field starts null and is filled by its getter on the first successful getDao call,
     * then reused for the life of this helper.
     */
    private Dao<HideMusic, Integer> hideMusicDao;
    private Dao<Contacts, Integer> contactsDao;
    private Dao<ToDoList, Integer> toDoListDao;
    private Dao<Intruder, Integer> intruderDao;
    private Dao<Notepad, Integer> notepadDao;

    private Dao<ATM, Integer> atmIntegerDao;
    private Dao<BankAccount, Integer> bankAccountIntegerDao;
    private Dao<CreditCard, Integer> creditCardIntegerDao;
    private Dao<IdCard, Integer> idCardIntegerDao;
    private Dao<License, Integer> licenseIntegerDao;
    private Dao<Passport, Integer> passportIntegerDao;
    private Dao<Insurance, Integer> insuranceIntegerDao;

    private Dao<EmailAccount, Integer> emailAccountIntegerDao;
    private Dao<SocialNetwork, Integer> socialNetworkIntegerDao;
    private Dao<BusinessCard, Integer> businessCardIntegerDao;
    private Dao<Ecommerce, Integer> eCommerceIntegerDao;
    private Dao<WebAccount, Integer> webAccountIntegerDao;

    private Dao<BusinessInfo, Integer> businessInfoIntegerDao;
    private Dao<GeneralPurpose, Integer> generalPurposeIntegerDao;
    private Dao<HealthandHygiene, Integer> healthAndHygieneIntegerDao;

    private Dao<HidePhoto, Integer> hidePhotosDao;
    private Dao<HideMovie, Integer> hideMoviesDao;

    private Dao<AppListInfo, Integer> appListInfoDao;

    private Dao<HideOthers, Integer> hideOthersDao;

    private Dao<Trash, Integer> trashDao;


    /**
     * The context locates the app's database directory, so every helper built with the same name
     * refers to the same file.
     */
    public DatabaseHelper(Context context) {
        // A null cursor factory keeps SQLite's default cursors. The raw config resource is the
        // file DatabaseConfigUtil writes, so it reflects the model classes as they were when that
        // tool last ran.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
        Log.e("DB", "============DatabaseHelper Constructor===========");
    }

    /**
     * Android runs this only when safeFolder.db does not exist yet. createTableIfNotExists makes
     * each call harmless if the table is already there. An SQLException stops the sequence at the
     * failing class, so the classes listed after it get no table here, and the error is rethrown
     * so that the creation is rolled back and runs again on the next open.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        Log.e("DB", "============On DB Helper Table Create===========");
        try {
            TableUtils.createTableIfNotExists(connectionSource, HideMusic.class);
            TableUtils.createTableIfNotExists(connectionSource, Contacts.class);
            TableUtils.createTableIfNotExists(connectionSource, ToDoList.class);
            TableUtils.createTableIfNotExists(connectionSource, Intruder.class);
            TableUtils.createTableIfNotExists(connectionSource, Notepad.class);

            TableUtils.createTableIfNotExists(connectionSource, ATM.class);
            TableUtils.createTableIfNotExists(connectionSource, BankAccount.class);
            TableUtils.createTableIfNotExists(connectionSource, CreditCard.class);
            TableUtils.createTableIfNotExists(connectionSource, IdCard.class);
            TableUtils.createTableIfNotExists(connectionSource, License.class);
            TableUtils.createTableIfNotExists(connectionSource, Passport.class);
            TableUtils.createTableIfNotExists(connectionSource, Insurance.class);

            TableUtils.createTableIfNotExists(connectionSource, EmailAccount.class);
            TableUtils.createTableIfNotExists(connectionSource, SocialNetwork.class);
            TableUtils.createTableIfNotExists(connectionSource, BusinessCard.class);
            TableUtils.createTableIfNotExists(connectionSource, Ecommerce.class);
            TableUtils.createTableIfNotExists(connectionSource, WebAccount.class);

            TableUtils.createTableIfNotExists(connectionSource, BusinessInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, GeneralPurpose.class);
            TableUtils.createTableIfNotExists(connectionSource, HealthandHygiene.class);

            TableUtils.createTableIfNotExists(connectionSource, HidePhoto.class);
            TableUtils.createTableIfNotExists(connectionSource, HideMovie.class);
            TableUtils.createTableIfNotExists(connectionSource, AppListInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, HideOthers.class);
            TableUtils.createTableIfNotExists(connectionSource, Trash.class);
            // Reached only after all twenty-five creates return, so a failure part way through
            // leaves the field unset.
            this.connectionSource = connectionSource;

        } catch (SQLException e) {
            // SQLException is checked and the overridden signature cannot declare it, so it is
            // wrapped in an unchecked exception.
            throw new RuntimeException(e);
        }

    }

    /**
     * Runs for any version step without looking at oldVer or newVer. It only makes sure the
     * HideOthers and Trash tables exist, and other tables keep their old columns, so a field added
     * to another model class is not added to existing databases here. Example: an install at
     * version 30 opened with 31 gets these two tables if they are absent, and nothing else
     * changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            // createTableIfNotExists is a no-op for tables already present, so repeating this step
            // on every later version bump leaves existing tables and rows untouched.
            TableUtils.createTableIfNotExists(connectionSource, HideOthers.class);

            TableUtils.createTableIfNotExists(connectionSource, Trash.class);
        } catch (SQLException e) {
            // Wrapped because the override cannot throw the checked SQLException; Trash is not
            // attempted if HideOthers fails.
            throw new RuntimeException(e);
        }
        // Skipped when either create throws, since the RuntimeException leaves the method first.
        this.connectionSource = connectionSource;
    }

    /**
     * Pattern used by every getter in this class: getDao runs once and the DAO is cached. On
     * SQLException the trace is printed, the field stays null and null is returned, so callers
     * must check for null, and the next call retries the lookup.
     */
    public Dao<HideMusic, Integer> getHideMusicDao() {
        if (hideMusicDao == null) {
            try {
                hideMusicDao = getDao(HideMusic.class);
            } catch (SQLException e) {
                // Printing is the only handling, so the caller sees nothing of the failure except
                // the null return below.
                e.printStackTrace();
            }
        }
        // Once cached, the DAO is returned without calling getDao again, so a later call cannot
        // fail here.
        return hideMusicDao;
    }

    public Dao<ToDoList, Integer> getTodoModelDao() {
        if (toDoListDao == null) {
            try {
                toDoListDao = getDao(ToDoList.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return toDoListDao;
    }

    public Dao<Intruder, Integer> getIntruderDao() {
        if (intruderDao == null) {
            try {
                intruderDao = getDao(Intruder.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return intruderDao;
    }

    public Dao<Notepad, Integer> getNotepadDao() {
        if (notepadDao == null) {
            try {
                notepadDao = getDao(Notepad.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return notepadDao;
    }

    public Dao<Contacts, Integer> getContactsDao() {
        if (contactsDao == null) {
            try {
                contactsDao = getDao(Contacts.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return contactsDao;
    }

    /**
     * Wallet-model getters from here through getHealthAndHygieneIntegerDao repeat the same
     * cache-or-null pattern, with one field per model class.
     */
    public Dao<ATM, Integer> getAtmIntegerDao() {
        if (atmIntegerDao == null) {
            try {
                atmIntegerDao = getDao(ATM.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return atmIntegerDao;
    }

    public Dao<BankAccount, Integer> getBankAccountIntegerDao() {
        if (bankAccountIntegerDao == null) {
            try {
                bankAccountIntegerDao = getDao(BankAccount.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return bankAccountIntegerDao;
    }

    public Dao<CreditCard, Integer> getCreditCardIntegerDao() {
        if (creditCardIntegerDao == null) {
            try {
                creditCardIntegerDao = getDao(CreditCard.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return creditCardIntegerDao;
    }

    public Dao<IdCard, Integer> getIdCardIntegerDao() {
        if (idCardIntegerDao == null) {
            try {
                idCardIntegerDao = getDao(IdCard.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return idCardIntegerDao;
    }

    public Dao<License, Integer> getLicenseIntegerDao() {
        if (licenseIntegerDao == null) {
            try {
                licenseIntegerDao = getDao(License.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return licenseIntegerDao;
    }

    public Dao<Passport, Integer> getPassportIntegerDao() {
        if (passportIntegerDao == null) {
            try {
                passportIntegerDao = getDao(Passport.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return passportIntegerDao;
    }

    public Dao<Insurance, Integer> getInsuranceIntegerDao() {
        if (insuranceIntegerDao == null) {
            try {
                insuranceIntegerDao = getDao(Insurance.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return insuranceIntegerDao;
    }

    public Dao<EmailAccount, Integer> getEmailAccountIntegerDao() {
        if (emailAccountIntegerDao == null) {
            try {
                emailAccountIntegerDao = getDao(EmailAccount.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return emailAccountIntegerDao;
    }

    public Dao<SocialNetwork, Integer> getSocialNetworkIntegerDao() {
        if (socialNetworkIntegerDao == null) {
            try {
                socialNetworkIntegerDao = getDao(SocialNetwork.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return socialNetworkIntegerDao;
    }

    public Dao<BusinessCard, Integer> getBusinessCardIntegerDao() {
        if (businessCardIntegerDao == null) {
            try {
                businessCardIntegerDao = getDao(BusinessCard.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return businessCardIntegerDao;
    }

    public Dao<Ecommerce, Integer> geteCommerceIntegerDao() {
        if (eCommerceIntegerDao == null) {
            try {
                eCommerceIntegerDao = getDao(Ecommerce.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return eCommerceIntegerDao;
    }

    public Dao<WebAccount, Integer> getWebAccountIntegerDao() {
        if (webAccountIntegerDao == null) {
            try {
                webAccountIntegerDao = getDao(WebAccount.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return webAccountIntegerDao;
    }

    public Dao<BusinessInfo, Integer> getBusinessInfoIntegerDao() {
        if (businessInfoIntegerDao == null) {
            try {
                businessInfoIntegerDao = getDao(BusinessInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return businessInfoIntegerDao;
    }

    public Dao<GeneralPurpose, Integer> getGeneralPurposeIntegerDao() {
        if (generalPurposeIntegerDao == null) {
            try {
                generalPurposeIntegerDao = getDao(GeneralPurpose.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return generalPurposeIntegerDao;
    }

    /**
     * The model class is spelled HealthandHygiene while the getter and field use HealthAndHygiene;
     * both refer to the same type.
     */
    public Dao<HealthandHygiene, Integer> getHealthAndHygieneIntegerDao() {
        if (healthAndHygieneIntegerDao == null) {
            try {
                healthAndHygieneIntegerDao = getDao(HealthandHygiene.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return healthAndHygieneIntegerDao;
    }

    /**
     * The HidePhoto and HideMovie tables come only from onCreate and onUpgrade does not touch
     * them, so this DAO relies on a table made when the database file was first created.
     */
    public Dao<HidePhoto, Integer> gethidePhotosDao() {
        if (hidePhotosDao == null) {
            try {
                hidePhotosDao = getDao(HidePhoto.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return hidePhotosDao;
    }

    public Dao<HideMovie, Integer> gethideMoviesDao() {
        if (hideMoviesDao == null) {
            try {
                hideMoviesDao = getDao(HideMovie.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return hideMoviesDao;
    }

    /**
     * HideOthers and Trash are the two tables onUpgrade also ensures, so these DAOs find a table
     * on both new and upgraded databases, provided those callbacks succeeded.
     */
    public Dao<HideOthers, Integer> getHideOthersDao() {
        if (hideOthersDao == null) {
            try {
                hideOthersDao = getDao(HideOthers.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return hideOthersDao;
    }

    public Dao<Trash, Integer> getTrashDao() {
        if (trashDao == null) {
            try {
                trashDao = getDao(Trash.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return trashDao;
    }

    /**
     * Declares SQLException, so callers must handle it, yet a getDao failure is caught inside and
     * ends as a null return like the other getters.
     */
    public Dao<AppListInfo, Integer> getAppListInfoDao() throws SQLException {

        if (appListInfoDao == null) {
            try {
                appListInfoDao = getDao(AppListInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return appListInfoDao;
    }
}
