package com.lorbemex.payment;

/**
 * Settings of the payment part; DEBUG follows the server's announcement reply.
 */
public class Consts
{
	public static boolean DEBUG = false;
}
