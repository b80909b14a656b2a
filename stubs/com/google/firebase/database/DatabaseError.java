/*
 * Stand-in for a Firebase Realtime Database error: the export could not be read.
 */
package com.google.firebase.database;

public class DatabaseError {
}
