/*
 * Holds fixed values for the multiplayer network layer. These are three server base URLs, service
 * keys and ids, and a page size for completed games. They also include relative API command paths,
 * numeric network error codes, short JSON field keys and dashboard game-type codes. Each base URL
 * ends with a slash and no command path starts with one, so a base joined to a command, such as a
 * base followed by Account/Login, forms a full endpoint.
 */
package com.solrirel.ninja.logoquiz.multiplayergame.network.utility;

public class Constants {
	public static final String TESTING_BASEURL = "http://192.168.1.50/LogoMultiplayerAPI/";
	public static final String STAGING_BASE_URL = "http://staging.quizserver.example/v3/";
	public static final String PRODUCTION_BASE_URL = "https://api.quizserver.example/v3/";

	public static final String APP_SECRET_KEY = "YOUR_APP_SECRET_KEY";
	/**
	 * Number of completed-game entries requested per page.
	 */
	public static final int COMPLETEDGAMES_COUNT_PER_PAGE = 10;
	public static final String GCM_SENDERID = "YOUR_GCM_SENDER_ID";

	public static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";

	/**
	 * Interface fields are implicitly public, static and final, so every command is reachable as
	 * Constants.COMMANDS plus its name.
	 */
	public interface COMMANDS {
		/**
		 * COMMAND NAMES.
		 */
		static final String CHECK_USERNAME = "Account/CheckUser";
		static final String CHECK_EMAIL = "Account/CheckEmail";
		static final String FORGOT_PASSWORD = "Account/Forgot";
		static final String LOGOUT = "Account/Logout";
		static final String LOGIN = "Account/Login";
		static final String FACEBOOK_LOGIN = "Account/FacebookLogin";
		static final String CREATE_ACCOUNT = "Account/Create";
		static final String CHANGE_PASSWORD = "Account/ChangePassword";
		static final String DASHBOARD = "Account/Dashboard";
		static final String COMPLETEDGAMES = "Account/CompletedGames";
		static final String IN_APP_PRODUCTS = "Purchase/InAppProducts";
		static final String MAKE_PURCHASE = "Purchase/Make";
		static final String IN_APP = "Purchase/InApp";
		static final String ROUND_SUMMARY = "Game/RoundSummary";
		static final String SUBMIT_GAME = "Game/Submit";
		static final String NUDGE = "Account/Nudge";

		static final String AVAILABLE_PURCHASE_FOR_USER = "Purchase/AvailableForUser";
		static final String CREATE_GAME = "Game/Create";
		static final String GAME_PLAY = "Game/Play";
		static final String GET_FACEBOOK_FRIENDS = "Account/Friends";
		static final String PENDING_GAMES = "Account/PendingGames";
		static final String GAME_SUMMARY = "Game/Summary";
		static final String UPDATE_GCM = "Account/UpdateGCM";
		static final String MONIES = "Account/Monies";

	}

	/**
	 * NETWORK_UNAVAILABLE is 0, the same as an int's default, so an error code left unset reads as
	 * no network.
	 */
	public interface NETWORK_ERROR_CODES {
		static final int NETWORK_UNAVAILABLE = 0;
		static final int SERVER_ERROR = 1;
		static final int JSON_PARSING_ERROR = 2;
	}

	/**
	 * JSON CONSTANTS.
	 */
	public interface JSON_CONSTANTS {
		/**
		 * Keys are abbreviated, "un" for user name and "em" for email, and must match the JSON
		 * exactly.
		 */
		static final String USER_NAME = "un";
		static final String EMAIL = "em";

	}

	/**
	 * Dashboard gametypes.
	 * 
	 */
	public interface DashBoardGameType {
		/**
		 * Four distinct compile-time codes from 0 to 3, usable as switch labels.
		 */
		int AVIALABLE = 0;
		int RECOMMANDED = 1;
		int PENDING = 2;
		int COMPLETED = 3;
	}

}
