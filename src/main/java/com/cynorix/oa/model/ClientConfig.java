/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.cynorix.oa.model;

public class ClientConfig {
	
}
