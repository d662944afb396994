/*
 * Thin wrapper that forwards event queries to the IEvents service held by BaseApiClient and
 * returns its io.reactivex.Observable results unchanged. Every paged method uses a page size of 50 and the same
 * cursor rule: direction 0 sends a null cursor so the first page is loaded, and any other
 * direction sends the caller's time or event id. The device query first turns empty filter strings
 * into null. The inherited service field is cast to IEvents on each call.
 */
package org.cyberix.android.iotapi.net;

import android.text.TextUtils;

public final class EventsApi extends BaseApiClient {

  public EventsApi() {
    // The null second argument leaves the client mode unset here, unlike GroupsApi and HouseApi,
    // which accept one.
    super(IEvents.class, null);
  }

  /**
   * Счетчик событий.
   */
  public io.reactivex.Observable getEventsCounter(
      String houseId,
      String sectionId
  ) {
    return ((IEvents) service).getEventsCounter(houseId, sectionId);
  }

  /**
   * Marks the events up to timeMillis as seen (the counter is reset on the server).
   */
  public io.reactivex.Observable patchEventsCounter(
      String houseId,
      String sectionId,
      long timeMillis
  ) {
    return ((IEvents) service).patchEventsLast(houseId, sectionId, timeMillis);
  }

  /**
   * Метаданные событий камер. При direction == 0 загрузка идёт без курсора.
   */
  public io.reactivex.Observable getCameraEvents(
      int direction,
      Long time,
      String houseId,
      String token
  ) {
    io.reactivex.Observable listObservable;
    // With direction 0 the time argument is ignored, so direction 0 with time 1000 still sends a
    // null cursor.
    if (direction == 0) {
      listObservable = ((IEvents) service).getEventsForCameras(
          null,
          direction,
          50,
          houseId,
          "CAMERA",
          token,
          false
      );
    } else {
      listObservable = ((IEvents) service).getEventsForCameras(
          time,
          direction,
          50,
          houseId,
          "CAMERA",
          token,
          false
      );
    }
    return listObservable;
  }

  /**
   * События раздела с флагом {@code false}.
   */
  public io.reactivex.Observable getSectionEventsByFlag(
      int direction,
      Long from,
      String houseId,
      String sectionId
  ) {
    io.reactivex.Observable listObservable;
    if (direction == 0) {
      // The trailing false is what sets this apart from getSectionEvents, which passes null in
      // that position.
      listObservable = ((IEvents) service).getEventsForSection(
          null,
          direction,
          50,
          houseId,
          sectionId,
          false
      );
    } else {
      listObservable = ((IEvents) service).getEventsForSection(
          from,
          direction,
          50,
          houseId,
          sectionId,
          false
      );
    }
    return listObservable;
  }

  /**
   * События устройства; пустые фильтры передаются как {@code null}.
   */
  public io.reactivex.Observable getDeviceEvents(
      String houseId,
      String sectionId,
      String deviceId,
      String scenarioId,
      int direction,
      long lastEventId
  ) {
    // Empty strings and null both end up as null, so the service never receives an empty filter;
    // houseId is not normalised this way.
    if (TextUtils.isEmpty(deviceId)) {
      deviceId = null;
    }
    if (TextUtils.isEmpty(sectionId)) {
      sectionId = null;
    }

    if (TextUtils.isEmpty(scenarioId)) {
      scenarioId = null;
    }

    io.reactivex.Observable listObservable;
    // lastEventId is a primitive long, so this null branch is the only way a request goes out
    // without a cursor.
    if (direction == 0) {
      listObservable = ((IEvents) service).getEventsForDevice(
          null,
          direction,
          50,
          houseId,
          sectionId,
          deviceId,
          scenarioId
      );
    } else {
      listObservable = ((IEvents) service).getEventsForDevice(
          lastEventId,
          direction,
          50,
          houseId,
          sectionId,
          deviceId,
          scenarioId
      );
    }
    return listObservable;
  }

  /**
   * Загружает список событий для указанного хаба.
   *
   * @param hubId               Идентификатор хаба.
   * @param direction           Направление загрузки событий; при 0 курсор не
   *                            передаётся.
   * @param medDirectionEventId Идентификатор события, с которого нужно начать
   *                            загрузку событий.
   */
  public io.reactivex.Observable getHubEvents(
      String hubId,
      int direction,
      long medDirectionEventId
  ) {
    io.reactivex.Observable listObservable;
    if (direction == 0) {
      // Hub queries pass true as the last argument, while camera and flagged section queries pass
      // false.
      listObservable = ((IEvents) service).getEventsForHub(
          null,
          direction,
          50,
          hubId,
          true
      );
    } else {
      listObservable = ((IEvents) service).getEventsForHub(
          medDirectionEventId,
          direction,
          50,
          hubId,
          true
      );
    }
    return listObservable;
  }

  /**
   * Возвращает список событий раздела дома.
   *
   * <p>
   * При direction == 0 курсор не передаётся, иначе загрузка идёт от события
   * medDirectionEventId.</p>
   */
  public io.reactivex.Observable getSectionEvents(
      String houseId,
      String sectionId,
      int direction,
      long medDirectionEventId
  ) {
    io.reactivex.Observable listObservable;

    if (direction == 0) {
      // A null flag is what separates this from getSectionEventsByFlag, which sends false.
      listObservable = ((IEvents) service).getEventsForSection(
          null,
          direction,
          50,
          houseId,
          sectionId,
          null
      );
    } else {
      listObservable = ((IEvents) service).getEventsForSection(
          medDirectionEventId,
          direction,
          50,
          houseId,
          sectionId,
          null
      );
    }
    return listObservable;
  }

  public io.reactivex.Observable patchLastEvents(
      String houseId,
      String sectionId,
      long eventId
  ) {
    // Single request with no paging; eventId is forwarded exactly as given.
    return ((IEvents) service).patchEventsLast(houseId, sectionId, eventId);
  }
}
