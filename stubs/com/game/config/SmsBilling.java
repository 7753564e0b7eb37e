package com.game.config;

/**
 * Stand-in for the operator's SMS billing service, which sends an offer's fee messages and tells
 * whether they were paid. The service is not rebuilt: every request answers unpaid. Only a test's
 * own call to setPaid may make it answer paid; nothing in the game calls setPaid.
 */
public class SmsBilling {

	private static boolean paid;

	/**
	 * Sends count fee messages of yuanPerSms each; true only when all of them were paid.
	 */
	public static boolean send(int count, int yuanPerSms) {
		return paid;
	}

	/**
	 * For tests only.
	 */
	public static void setPaid(boolean answer) {
		paid = answer;
	}
}
