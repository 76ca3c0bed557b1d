/*
 * Turns a minute-by-minute match feed into one batch of content provider operations. The batch
 * opens with deletes for this match, then adds inserts for match info, events and per-club
 * statistics. A single `values` row is reused: the matchinfo, event and statistics start tags open
 * a fresh row, later tags and text fill it, and end tags emit the inserts. Shoot-out events wait
 * in pendingEvents until the event that starts the shoot-out arrives, and are then written with
 * each team's running kick results. If the feed timestamp equals the stored one, parsing stops and
 * null is returned instead of a list.
 */
package com.htc.uefa.api.sync;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.htc.uefa.api.content.FeedBanner;
import com.htc.uefa.api.content.FeedBannerLoader;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.DateUtils;
import com.htc.uefa.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MbmEventParser extends XmlSyncParser {
	private static final String TAG = MbmEventParser.class.getSimpleName();

	private final String matchCode;

	private Context context;
	/**
	 * Highest event minute seen that is below 120. The banner step compares banner timecodes
	 * against it.
	 */
	private int maxMinute = 0;

	/**
	 * Running shoot-out results, one digit per kick: 1 for subType 15 and 2 for subType 17. These
	 * are instance fields, not reset by parseXml.
	 */
	private List<Integer> homeCodes = Lists.newArrayList();
	private List<Integer> awayCodes = Lists.newArrayList();

	/**
	 * Events in phase 5 held back until an event of type 9 flushes them.
	 */
	List<ContentValues> pendingEvents = Lists.newArrayList();

	/**
	 * Maps an event's description text to its numeric type, and many texts share one type. A text
	 * missing from the map leaves the event without a type.
	 */
	private Map<String, Integer> eventTypeCodes = new ImmutableMap.Builder<String, Integer>()
		.put("mbm_ball_possession_perc", 1)
		.put("mbm_corner1", 2)
		.put("mbm_corner1_team", 2)
		.put("mbm_corner2", 2)
		.put("mbm_corner2_team", 2)
		.put("mbm_fault2", 3)
		.put("mbm_fault2_team", 3)
		.put("mbm_freekick", 3)
		.put("mbm_freekick_blocked", 3)
		.put("mbm_freekick_blocked_team", 3)
		.put("mbm_freekick_d", 3)
		.put("mbm_freekick_d_team", 3)
		.put("mbm_freekick_goal", 3)
		.put("mbm_freekick_goal_team", 3)
		.put("mbm_freekick_i", 3)
		.put("mbm_freekick_i_team", 3)
		.put("mbm_freekick_team", 3)
		.put("mbm_freekick_wide", 3)
		.put("mbm_freekick_wide_team", 3)
		.put("mbm_shotgoal_freekick", 3)
		.put("mbm_shotgoal_freekick_b", 3)
		.put("mbm_shotgoal_freekick_b_team", 3)
		.put("mbm_shotgoal_freekick_t", 3)
		.put("mbm_shotgoal_freekick_t_team", 3)
		.put("mbm_shotgoal_freekick_team", 3)
		.put("mbm_foul_f", 4)
		.put("mbm_foul_f_team", 4)
		.put("mbm_foul_h", 4)
		.put("mbm_foul_h_pen", 25)
		.put("mbm_foul_h_pen_team", 25)
		.put("mbm_foul_pen", 25)
		.put("mbm_foul_pen_team", 25)
		.put("mbm_foul_h_team", 4)
		.put("mbm_foul1", 4)
		.put("mbm_foul1_team", 4)
		.put("mbm_foul2", 4)
		.put("mbm_foul2_team", 4)
		.put("mbm_foul3", 4)
		.put("mbm_foul3_team", 4)
		.put("mbm_startfirsthalf", 5)
		.put("mbm_startsecondhalf", 6)
		.put("mbm_startfirstextra", 7)
		.put("mbm_startpenalties", 9)
		.put("mbm_startsecondextra", 8)
		.put("mbm_endfirsthalf", 10)
		.put("mbm_endsecondhalf", 11)
		.put("mbm_endfirstextra", 12)
		.put("mbm_endpenalties", 14)
		.put("mbm_endsecondextra", 13)
		.put("mbm_goals_m", 15)
		.put("mbm_goals_m_team", 15)
		.put("mbm_goals_o", 16)
		.put("mbm_goals_o_team", 16)
		.put("mbm_goals_p", 15)
		.put("mbm_goals_p_team", 15)
		.put("mbm_goals1", 15)
		.put("mbm_goals1_team", 15)
		.put("indirect_free_kick", 15)
		.put("indirect_free_kick_team", 15)
		.put("direct_free_kick", 15)
		.put("direct_free_kick_team", 15)
		.put("direct_from_corner", 15)
		.put("direct_from_corner_team", 15)
		.put("fastbreak", 15)
		.put("fastbreak_team", 15)
		.put("mbm_offside1", 18)
		.put("mbm_offside1_team", 18)
		.put("mbm_offside2", 18)
		.put("mbm_offside2_team", 18)
		.put("mbm_pen_7", 17)
		.put("mbm_pen_7_team", 17)
		.put("mbm_save1", 17)
		.put("mbm_save1_team", 17)
		.put("mbm_evt_blocked_shot", 17)
		.put("mbm_pen_b", 19)
		.put("mbm_pen_b_team", 19)
		.put("mbm_pen_t", 19)
		.put("mbm_pen_t_team", 19)
		.put("mbm_pen_w", 19)
		.put("mbm_pen_w_team", 19)
		.put("mbm_penaltymissed", 19)
		.put("mbm_penaltymissed_team", 19)
		.put("mbm_shotgoal_b", 19)
		.put("mbm_shotgoal_b_team", 19)
		.put("mbm_shotgoal_t", 19)
		.put("mbm_shotgoal_t_team", 19)
		.put("mbm_shotwide1", 19)
		.put("mbm_shotwide1_team", 19)
		.put("mbm_redcard1", 20)
		.put("mbm_redcard1_team", 20)
		.put("mbm_redcard2", 20)
		.put("mbm_redcard2_team", 20)
		.put("mbm_redcard3", 20)
		.put("mbm_redcard3_team", 20)
		.put("mbm_yellowredcard", 20)
		.put("mbm_yellowredcard_team", 20)
		.put("mbm_yellowredcard1", 20)
		.put("mbm_yellowcard1", 22)
		.put("mbm_yellowcard1_team", 22)
		.put("mbm_yellowcard2", 22)
		.put("mbm_yellowcard2_team", 22)
		.put("mbm_yellowcard3", 22)
		.put("mbm_yellowcard3_team", 22)
		.put("mbm_shotgoal_team", 21)
		.put("mbm_shotgoal1", 21)
		.put("mbm_shotgoal1_team", 21)
		.put("mbm_shotgoal2", 21)
		.put("mbm_substitution1", 23)
		.build();

	/**
	 * Values of the homeaway attribute. Any other value, or a missing attribute, stores null.
	 */
	private Map<String, Integer> homeAwayCodes = new ImmutableMap.Builder<String, Integer>()
		.put("home", 1)
		.put("away", 2)
		.build();

	public MbmEventParser(Context context, String matchCode) {
		super(context);
		this.context = context;
		this.matchCode = matchCode;
	}

	/**
	 * Removes only rows of type 28 for the match given to the constructor. These are the banner
	 * rows this parser inserts at the end.
	 */
	private ContentProviderOperation deleteOperation(Uri uri) {
		return ContentProviderOperation.newDelete(uri).withSelection("type=? and match=?",
			new String[] {"28", matchCode}).build();
	}

	private ContentProviderOperation insertOperation(Uri uri, ContentValues values) {
		return ContentProviderOperation.newInsert(uri).withValues(values).build();
	}

	/**
	 * Concatenates with no separator, e.g. [2, 1, 3, 3, 3] gives "21333".
	 */
	private String joinCodes(List<Integer> list) {
		StringBuilder sb = new StringBuilder();
		for (int digit : list) {
			sb.append(digit);
		}
		return sb.toString();
	}

	/**
	 * Integer.valueOf throws on a null or non-numeric minute. Minute 119 can raise the maximum,
	 * but 120 and above never do.
	 */
	private void updateMaxMinute(String time) {
		int min = Integer.valueOf(time);
		if (min > maxMinute && min < 120) {
			maxMinute = min;
		}
	}

	@Override
	protected String getTimestampKey() {
		// Keyed per match, so each match keeps its own last-seen feed timestamp.
		return "timestamp_api_match_mbm_" + matchCode;
	}

	@Override
	protected ArrayList<ContentProviderOperation> parseXml(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		ArrayList<ContentProviderOperation> operations;
		boolean isEventsFinished = false;
		ContentValues values = null;
		String statsTeamCode = null;

		String eventTypeName = null;

		boolean isParseMatchInfo = false;
		boolean isParseStats = false;
		String competitionId = null;
		// Shadows the field. It is filled from the match tag and written into rows, while the
		// deletes and the log use the constructor's code. Until a match tag is read, rows get a
		// null match.
		String matchCode = null;
		operations = Lists.newArrayList();
		// The deletes come before every insert in the batch, so re-parsing replaces banner rows
		// instead of duplicating them.
		operations.add(deleteOperation(UefaContract.MbmEventEntity.CONTENT_URI_BASE));
		// The match's earlier team statistics go too, so each parse leaves one row per club.
		operations.add(ContentProviderOperation.newDelete(UefaContract.ClubMatchStats.CONTENT_URI_BASE)
				.withSelection("match=?", new String[] {this.matchCode}).build());
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				eventTypeName = parser.getName();

				if (TextUtils.equals(eventTypeName, "matchinfo")) {
					// competitionId comes from the matchmbm tag, so it is null here unless
					// matchmbm came earlier.
					values = new ContentValues();
					values.put("competition_id", competitionId);
					isParseMatchInfo = true;
				} else if (TextUtils.equals(eventTypeName, "event")) {
					// A new row per event. Its time, description and comment children fill it
					// before its end tag inserts it.
					values = new ContentValues();
					values.put("match", matchCode);
					values.put("_id", parser.getAttributeValue(null, "id"));
					values.put("code", parser.getAttributeValue(null, "code"));
					values.put("fz", parser.getAttributeValue(null, "fz"));
					values.put("homeaway", homeAwayCodes.get(parser.getAttributeValue(null, "homeaway")));
					values.put("img", parser.getAttributeValue(null, "img"));
					values.put("pl_id", parser.getAttributeValue(null, "pl_id"));
					values.put("pl_idTo", parser.getAttributeValue(null, "pl_idTo"));
					values.put("subType", parser.getAttributeValue(null, "subType"));
					values.put("t_id", parser.getAttributeValue(null, "t_id"));
					values.put("t_idTo", parser.getAttributeValue(null, "t_idTo"));
					values.put("timeOffset", parser.getAttributeValue(null, "timeOffset"));
					values.put("x", parser.getAttributeValue(null, "x"));
					values.put("y", parser.getAttributeValue(null, "y"));
					values.put("hscore", parser.getAttributeValue(null, "hscore"));
					values.put("ascore", parser.getAttributeValue(null, "ascore"));
				} else if (TextUtils.equals(eventTypeName, "time") && !isParseMatchInfo) {
					String minute = parser.getAttributeValue(null, "min");
					updateMaxMinute(minute);
					values.put("min", minute);
					values.put("period", parser.getAttributeValue(null, "period"));
					values.put("phase", parser.getAttributeValue(null, "phase"));
					values.put("phasemin", parser.getAttributeValue(null, "phasemin"));
					values.put("sec", parser.getAttributeValue(null, "sec"));
				} else if (TextUtils.equals(eventTypeName, "statistics")) {
					values = new ContentValues();
					values.put("match", matchCode);
					isParseStats = true;
				} else if (TextUtils.equals(eventTypeName, "match")) {
					matchCode = parser.getAttributeValue(null, "code");
					values.put("match", matchCode);
				} else if (TextUtils.equals(eventTypeName, "lineups")) {
					values.put("timestamp",
							parser.getAttributeValue(null, "timestamp"));
				} else if (TextUtils.equals(eventTypeName, "round")) {
					values.put("round", parser.getAttributeValue(null, "code"));
				} else if (TextUtils.equals(eventTypeName, "team")) {
					// Inside statistics, the team code is kept until the team's end tag.
					// Elsewhere, the team attribute picks the column: "away" fills team_away_id
					// and any other non-null value fills team_home_id.
					if (isParseStats) {
						statsTeamCode = parser.getAttributeValue(null, "code");
					} else if (parser.getAttributeValue(null, "team") != null) {
						if (TextUtils.equals("away", parser.getAttributeValue(null, "team"))) {
							values.put("team_away_id",
									parser.getAttributeValue(null, "code"));
						} else {
							values.put("team_home_id",
									parser.getAttributeValue(null, "code"));
						}
					}
				} else if (TextUtils.equals(eventTypeName, "stadium")) {
					values.put("stadium_code",
							parser.getAttributeValue(null, "code"));
				} else if (TextUtils.equals(eventTypeName, "winteam")) {
					values.put("winteam", parser.getAttributeValue(null, "idteam"));
				} else if (TextUtils.equals(eventTypeName, "datematch")) {
					String day = parser.getAttributeValue(null, "day");
					String month = parser.getAttributeValue(null, "month");
					String year = parser.getAttributeValue(null, "year");
					String time = parser.getAttributeValue(null, "timeCET");
					values.put("utc_time", DateUtils.parseLocalizedDate(day, month, year, time));
				} else if (TextUtils.equals(eventTypeName, "matchmbm")) {
					// When the stored timestamp matches, null is returned before saveTimestamp is
					// reached. Otherwise the competition id is kept for the matchinfo row.
					lastTimestamp = DateUtils.parseTimestamp(parser.getAttributeValue(null, "timestamp"));
					if (lastTimestamp == loadTimestamp()) {
						Logger.logInfo(TAG, "timestamp the same, do not need to parse, for match: " + this.matchCode);
						return null;
					}
					competitionId = parser.getAttributeValue(null, "idcompetition");
				}
				break;

			case XmlPullParser.END_TAG:
				eventTypeName = parser.getName();
				if (TextUtils.equals(eventTypeName, "matchinfo")
						&& isParseMatchInfo) {
					// Resetting the flag makes later time tags count as event times again.
					operations.add(insertOperation(UefaContract.MatchMbmInfo.CONTENT_URI_BASE, values));
					isParseMatchInfo = false;
				} else if (TextUtils.equals(eventTypeName, "event")) {
					// An event whose description was not in the map gets no event row. Its comment
					// is still handled below.
					if (values.getAsString("type") != null) {
						int value = values.getAsInteger("phase");
						// Phase 5 events other than type 14 are shoot-out events.
						if (value == 5
								&& values.getAsInteger("type") != 14) {
							// shoot-out events are held back until the shoot-out start event,
							// then written with the running kick results of their team
							if (values.getAsInteger("type") == 9) {
								// The shoot-out start row is written first. The held events are
								// then walked from last to first, so the running digits build up
								// in reverse document order.
								operations.add(insertOperation(UefaContract.MbmEventEntity.CONTENT_URI_BASE, values));
								ListIterator<ContentValues> iterator = pendingEvents.listIterator(pendingEvents.size());
								while (iterator.hasPrevious()) {
									ContentValues previous = iterator.previous();
									// Example of the walk: held kicks, in document order, home
									// subType 15, then away 17, then home 17. Visited in reverse,
									// home 17 gives "23333", away 17 gives "23333", and home 15
									// gives "21333".
									List<Integer> codes = previous.getAsInteger("homeaway") == 1 ? homeCodes : awayCodes;
									if (previous.getAsInteger("subType") == 15) {
										codes.add(1);
									} else if (previous.getAsInteger("subType") == 17) {
										codes.add(2);
									}
									List<Integer> sub = Lists.newArrayList(codes);
									// Padding with 3 makes each result at least five digits long.
									// Runs longer than five kicks are not cut.
									while (sub.size() < 5) {
										sub.add(3);
									}
									previous.put("penalties", joinCodes(sub));
									// Written kicks are stored as type 26, not their original
									// type.
									previous.put("type", 26);
									operations.add(insertOperation(UefaContract.MbmEventEntity.CONTENT_URI_BASE, previous));
								}
							} else {
								pendingEvents.add(values);
							}
						} else {
							operations.add(insertOperation(UefaContract.MbmEventEntity.CONTENT_URI_BASE, values));
						}
					}
					if (values.getAsString("comment") != null) {
						// A comment adds a second row of type 24 whose subType holds the event's
						// type. Its sec is one higher, e.g. 30 becomes 31.
						ContentValues commentValues = new ContentValues(values);
						commentValues.put("subType", values.getAsString("type"));
						commentValues.put("type", 24);
						commentValues.put("sec", values.getAsInteger("sec") + 1);
						operations.add(insertOperation(UefaContract.MbmEventEntity.CONTENT_URI_BASE, commentValues));
					}
				} else if (isParseStats
						&& TextUtils.equals(eventTypeName, "team")) {
					// Each team end tag inside statistics inserts one club statistics row under
					// the code read at that team's start tag.
					values.put("club", statsTeamCode);
					operations.add(insertOperation(UefaContract.ClubMatchStats.CONTENT_URI_BASE, values));
				}
				eventTypeName = null;
				break;

			case XmlPullParser.TEXT:
				// eventTypeName holds the last start tag name and is cleared at each end tag.
				// Text after a closing tag is therefore not applied to any tag.
				String text = parser.getText().trim();
				if (isParseMatchInfo) {
					if (TextUtils.equals(eventTypeName, "score")) {
						values.put("score", text);
					} else if (TextUtils.equals(eventTypeName, "stadium")) {
						values.put("stadium", text);
					} else if (TextUtils.equals(eventTypeName, "city")) {
						values.put("city", text);
					} else if (TextUtils.equals(eventTypeName, "matchstatus")) {
						// Status text "3" enables the banner step after the loop.
						if (text.equals(String.valueOf(3))) {
							isEventsFinished = true;
						}
						values.put("status", text);
					} else if (TextUtils.equals(eventTypeName, "time")) {
						values.put("time", text);
					} else if (TextUtils.equals(eventTypeName, "descr")) {
						values.put("descr", text);
					} else if (TextUtils.equals(eventTypeName, "attendance")) {
						values.put("attendance", text);
					}
				}

				// These checks run whether or not matchinfo is open, and they write into whichever
				// row is current.
				if (TextUtils.equals(eventTypeName, "description")) {
					if (eventTypeCodes.containsKey(text)) {
						// Unknown description text leaves type unset, so the event is skipped at
						// its end tag.
						values.put("type", eventTypeCodes.get(text));
					}
				} else if (TextUtils.equals(eventTypeName, "comment")) {
					values.put("comment", text);
				} else if (TextUtils.equals(eventTypeName, "time") && !isParseMatchInfo) {
					values.put("time", text);
				} else if (TextUtils.equals(eventTypeName, "goals")) {
					values.put("goals", text);
				} else if (TextUtils.equals(eventTypeName, "saves")) {
					values.put("saves", text);
				} else if (TextUtils.equals(eventTypeName, "yellowcard")) {
					values.put("yellowcard", text);
				} else if (TextUtils.equals(eventTypeName, "redcard")) {
					values.put("redcard", text);
				} else if (TextUtils.equals(eventTypeName, "shotsongoal")) {
					values.put("shotsongoal", text);
				} else if (TextUtils.equals(eventTypeName, "shotswide")) {
					values.put("shotswide", text);
				} else if (TextUtils.equals(eventTypeName, "blocked")) {
					values.put("blocked", text);
				} else if (TextUtils.equals(eventTypeName, "totalshots")) {
					values.put("totalshots", text);
				} else if (TextUtils.equals(eventTypeName, "fouls")) {
					values.put("fouls", text);
				} else if (TextUtils.equals(eventTypeName, "corners")) {
					values.put("corners", text);
				} else if (TextUtils.equals(eventTypeName, "offside")) {
					values.put("offside", text);
				} else if (TextUtils.equals(eventTypeName, "ballpossession")) {
					values.put("ballpossession", text);
				}
				break;
			}
			eventType = parser.next();
		}

		// banners whose timecode has already been reached are inserted as events
		boolean isGermanSelected = FeedBannerLoader.isGermanSelected(this.context);
		// Runs only for a finished match (status 3) with German selected.
		if (isEventsFinished && isGermanSelected) {
			FeedBannerLoader feedBannerLoader = new FeedBannerLoader(this.context);
			feedBannerLoader.load();
			for (FeedBanner feedBanner : FeedBannerLoader.banners) {
				int minute = feedBanner.getTimecode();
				// Only banners whose timecode is at or below the highest event minute become rows.
				if (maxMinute >= minute) {
					values = new ContentValues();
					values.put("match", matchCode);
					values.put("_id", feedBanner.getBannerId());
					values.put("type", 28);
					values.put("sec", 0);
					values.put("subType", 28);
					values.put("min", minute);
					// The banner image is kept in the comment column of a type 28 row, and
					// deleteOperation removes such rows on the next parse.
					values.put("comment", feedBanner.getImage());
					// Timecode 45 gives phase 1 and 46 gives phase 2.
					if (feedBanner.getTimecode() > 45) {
						values.put("phase", 2);
					} else {
						values.put("phase", 1);
					}
					operations.add(insertOperation(UefaContract.MbmEventEntity.CONTENT_URI_BASE, values));
				}
			}

		}

		// Reached only when the whole document is parsed; the early return for an unchanged feed
		// skips it.
		saveTimestamp(lastTimestamp);
		return operations;
	}
}
