// Stand-in for Android-PickerView (com.bigkoo.pickerview): an item that names itself in a picker column.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
