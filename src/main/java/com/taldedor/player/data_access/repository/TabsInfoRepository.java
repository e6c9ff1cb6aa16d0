/*
 * Empty subclass that adds nothing to Repository.
 */
package com.taldedor.player.data_access.repository;

public class TabsInfoRepository extends Repository {

}
