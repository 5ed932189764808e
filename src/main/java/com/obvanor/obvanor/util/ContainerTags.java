package com.obvanor.obvanor.util;

/** CompoundTag keys used to identify ObvaNor container sublevels. */
public class ContainerTags {
    /**
     * findContainerAt accepts a sublevel as a container only when both keys exist.
     */
    public static final String CARGO_VALUE = "cargoValue";
    public static final String SECTOR_LABEL = "sectorLabel";
}
