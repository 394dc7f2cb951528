// Stand-in for MagicIndicator's BadgeAnchor: which edge of a badged title's text a BadgeRule measures from.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    CONTENT_RIGHT, CONTENT_TOP
}
