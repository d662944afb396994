/*
 * Writes the house list to houseinfo.db in the background (HomeViewModel.saveHouseInfos, run as
 * "putHouseInfoList", kind 9): the HouseInfo table is emptied and the given copy put in its place,
 * so the stored list is the one getHouseInfos reads back on the next start.
 */
package app.tasks;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.home2.HomeViewModel;
import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.DatabaseCompartment;
import org.cyberix.android.iotapi.entity.house.HouseInfo;

public final class SaveHouseInfosTask implements Runnable {
    public final HomeViewModel viewModel;
    public final int kind;
    public final List infos;

    public SaveHouseInfosTask(HomeViewModel viewModel, int kind, List infos) {
        this.viewModel = viewModel;
        this.kind = kind;
        this.infos = infos;
    }

    @Override
    public void run() {
        SQLiteDatabase database = viewModel.houseInfoRepository.helper.getWritableDatabase();
        DatabaseCompartment session = CupboardFactory.cupboard().withDatabase(database);
        database.beginTransaction();
        try {
            session.delete(HouseInfo.class, null);
            for (Object item : infos) {
                session.put((HouseInfo) item);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
