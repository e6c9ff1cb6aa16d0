/*
 * Names four modules: social, core, festival and news.
 */
package com.taldedor.player.data_access;

public enum ModuleType {
    Social, Core, Festival, News
}
