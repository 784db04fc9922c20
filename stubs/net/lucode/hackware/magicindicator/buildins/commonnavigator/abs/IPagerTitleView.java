// Stands in for the MagicIndicator library's tab title (…commonnavigator.abs.IPagerTitleView).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index);

    void onDeselected(int index);
}
