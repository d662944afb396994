/*
 * Collects a tariff's or subscription's advantages as a list of description texts, a list of named
 * items and an icon. The outer class and both nested classes implement Serializable, because Java
 * serialization of an Advantages needs every object in its lists to be serializable too. The list
 * getters never return null.
 */
package org.cyberix.android.iotapi.entity.tariff;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Данные о преимуществах тарифа или подписки, сведённые в список.
 * Может быть списком названий преимуществ, и кратким аннотированием преимуществ
 */
public class Advantages implements Serializable {
    private List<InDescription> inDescription;
    private List<AdvantageItem> inList;
    private String advantageIcon;

    public Advantages() {
    }

    public final String getAdvantageIcon() {
        return advantageIcon != null ? advantageIcon : "";
    }

    public final List<InDescription> getInDescription() {
        // A null list gives a new empty ArrayList on each call; it is not stored, so additions to
        // it are lost.
        return inDescription != null ? inDescription : new ArrayList<>();
    }

    public final List<AdvantageItem> getInList() {
        return inList != null ? inList : new ArrayList<>();
    }

    public static class InDescription implements Serializable {
        private String text;

        public InDescription() {
        }

        public final String getText() {
            return text != null ? text : "";
        }
    }

    public static class AdvantageItem implements Serializable {
        private String advantageName;
        private String shortDescription;

        public AdvantageItem() {
        }

        /**
         * Unlike the other getters here, both AdvantageItem getters return null unchanged.
         */
        public final String getAdvantageName() {
            return advantageName;
        }

        public final String getShortDescription() {
            return shortDescription;
        }
    }
}
