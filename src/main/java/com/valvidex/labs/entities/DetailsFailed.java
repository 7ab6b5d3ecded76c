/*
 * Empty type with no fields; only its class carries meaning.
 */
package com.valvidex.labs.entities;

public class DetailsFailed {
}
