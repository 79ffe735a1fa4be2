/*
 * An in-process event bus for Action values. post wraps an Action in a BusEvent with no data and
 * pushes it into a PublishSubject, and observe hands out that stream with delivery switched to the
 * Android main thread. A PublishSubject does not replay earlier items, so a subscriber receives
 * only events posted after it subscribes.
 */
package com.solvino.luci.utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;

public final class RxBus {
  private final PublishSubject<RxBus.BusEvent> _bus;

  public RxBus() {
    this._bus = PublishSubject.create();
  }

  public final void post(RxBus.Action action) {
    // Mask value 2 marks data as omitted, so every event posted here carries null data.
    this._bus.onNext(new RxBus.BusEvent(action, null, 2, null));
  }

  public final Observable<RxBus.BusEvent> observe() {
    // observeOn changes only the thread that delivers events to subscribers; post itself runs on
    // whatever thread calls it.
    Observable<RxBus.BusEvent> observable = this._bus.observeOn(AndroidSchedulers.mainThread());
    return observable;
  }

  public static final class BusEvent {
    private final RxBus.Action action;
    private final Object data;

    public BusEvent(RxBus.Action action, Object data) {
      this.action = action;
      this.data = data;
    }

    public final RxBus.Action getAction() {
      return this.action;
    }

    public boolean equals(Object other) {
      if (this == other) {
        return true;
      } else {
        if (other instanceof RxBus.BusEvent) {
          RxBus.BusEvent event = (RxBus.BusEvent) other;
          if (this.action != event.action) {
            return false;
          }

          // Null-safe comparison, so two events with the same action and both null data are equal.
          if (!(this.data == null ? event.data == null : this.data.equals(event.data))) {
            return false;
          }

          return true;
        } else {
          return false;
        }
      }
    }

    public int hashCode() {
      int actionHash = this.action.hashCode();
      Object value = this.data;
      int dataHash;
      if (value == null) {
        dataHash = 0;
      } else {
        dataHash = value.hashCode();
      }

      // For example, an action hash of 7 with null data gives 0 + 7 * 31 = 217.
      return dataHash + actionHash * 31;
    }

    public String toString() {
      return "BusEvent(action=" + this.action + ", data=" + this.data + ')';
    }

    // Bit 2 of the mask marks data as omitted, so it defaults to null
    public BusEvent(RxBus.Action action, Object data, int mask, DefaultConstructorMarker marker) {
      this(action, (mask & 2) != 0 ? null : data);
    }
  }

  public static enum Action {
    STOP_RECORDING,
    GOOGLE_SIGN_OUT;
  }
}
