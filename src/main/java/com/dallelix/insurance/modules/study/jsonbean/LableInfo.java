package com.dallelix.insurance.modules.study.jsonbean;

import java.util.List;

/**
 * The tabs of a study channel.
 */
public class LableInfo {
    private List<LableDto> menu;

    public List<LableDto> getMenu() {
        return menu;
    }
}
