/*
 * Lists three organization kinds with Russian display names, which asComponent wraps as literal
 * chat text; next cycles through them in declaration order and fromIndex maps an ordinal back to a
 * kind.
 */
package com.obvanor.obvanor.org;

import net.minecraft.network.chat.Component;

public enum OrganizationType {
  FAMILY("Семья"),
  ORGANIZATION("Организация"),
  CLAN("Клан");

  private final String displayName;

  OrganizationType(String displayName) {
    this.displayName = displayName;
  }

  public String displayName() {
    return displayName;
  }

  public Component asComponent() {
    return Component.literal(displayName);
  }

  public OrganizationType next() {
    OrganizationType[] values = values();
    // Wraps after the last value: CLAN.next() is (2 + 1) % 3 = 0, which is FAMILY.
    return values[(ordinal() + 1) % values.length];
  }

  public static OrganizationType fromIndex(int index) {
    OrganizationType[] values = values();
    if (index >= 0 && index < values.length) {
      return values[index];
    }
    // Out-of-range indexes such as -1 or 3 give null rather than a default kind.
    return null;
  }
}
