/*
 * Forgets the stored sessions and wipes the stored house and user data on logout. The session
 * forgetting (SessionSetup mode 1) is launched through CoroutineLauncher and its failure is only
 * logged, so the database wipe runs even if that launch fails.
 */
package app.session

import android.content.Context
import app.database.DatabaseHelper
import app.database.UserDatabase
import coroutines.CoroutineLauncher
import logging.Logger3
import nl.qbusict.cupboard.CupboardFactory
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.iotapi.entity.house.HouseInfo

class LogoutDataWipe(val context: Context) : Runnable {
    override fun run() {
        try {
            CoroutineLauncher.launch(SessionSetup(context, null, 1))
        } catch (throwable: Throwable) {
            Logger3.tag("SessionStore")
            Logger3.error(throwable, "forget sessions failed")
        }
        DatabaseHelper(
            ApplicationSmartHome.instance,
            "houseinfo.db",
            null,
            5,
            0
        ).use { databaseHelper ->
            UserDatabase().use { userDatabase ->
                Logger3.debug("clearHouseInfoDb")
                val db = databaseHelper.writableDatabase
                // A null where clause deletes every row of the HouseInfo table in houseinfo.db;
                // use closes both database objects afterwards, even on error.
                db.delete(
                    "'${CupboardFactory.cupboard().getEntityConverter(HouseInfo::class.java).table}'",
                    null,
                    emptyArray()
                )
                userDatabase.clearUserInfo()
            }
        }
    }
}
