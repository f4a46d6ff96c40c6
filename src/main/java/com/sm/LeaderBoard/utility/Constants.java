package com.sm.LeaderBoard.utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The leaderboard's settings, sent with each request, and the data of the last fetch.
 */
public class Constants {

	/**
	 * The server's address; "GetScore", "SaveScore" and "SaveName" are added to it. By default the
	 * stand-in server of stubs/ on this machine.
	 */
	public static String baseUrl = "http://localhost:8080/";

	public static String Value_level = "0";
	public static String Value_smAppId = "";
	public static String Value_userId = "";
	public static String Value_userIdType = "android";
	public static String Value_limit = "10";
	public static String Value_duration = "all";
	public static String Value_leaderBordType = "1";
	public static String Value_order = "desc";
	public static String Value_order1 = "";
	public static String Value_rank = "";
	public static String Value_pId = "";
	public static String Value_extra1 = "";
	public static String Value_extra2 = "";

	public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	public static int totalUsers;
	public static int yourPosition = -1;

	/**
	 * The player's own entry, null until a fetch fills it.
	 */
	public static String User_pic, User_name, User_level, User_score, User_flag;

}
