/*
 * Wipes the stored house and user data on logout. The old start task also launched a "forget
 * sessions" step (SessionSetup mode 1) on the sessions database; nothing in the app builds that
 * database (SessionDatabase), so no session is stored and that step is not run.
 */
package app.session

import android.content.Context
import app.database.DatabaseHelper
import app.database.UserDatabase
import logging.Logger3
import nl.qbusict.cupboard.CupboardFactory
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.iotapi.entity.house.HouseInfo

class LogoutDataWipe(val context: Context) : Runnable {
    override fun run() {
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
