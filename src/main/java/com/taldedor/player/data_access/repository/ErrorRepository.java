/*
 * Declares an empty subclass of Repository that adds no members.
 */
package com.taldedor.player.data_access.repository;

public class ErrorRepository extends Repository {
}
