/*
 * Wraps a list of AdfoxEntity objects. The list starts empty rather than null, but the setter
 * accepts any list, null included.
 */
package ru.yandex.parking.entity;

import java.util.List;

import ru.yandex.parking.util.Colls;

public class AdfoxEntities {

    private List<AdfoxEntity> mAdfoxEntities = Colls.newArrayList();

    public List<AdfoxEntity> getAdfoxEntities() {
        return mAdfoxEntities;
    }

    public void setAdfoxEntities(final List<AdfoxEntity> adfoxEntities) {
        this.mAdfoxEntities = adfoxEntities;
    }
}
