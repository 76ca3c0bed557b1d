package com.htc.uefa.activities.competition;

import java.util.Map;

/**
 * Maps the competition stored with a club to the competition its pages show. An id with no entry
 * in the mapping is shown as it is.
 */
public final class ClubCompetitionMapper {

    /**
     * Told the competition of a club once its row has been read.
     */
    public interface CompetitionListener {
        void onCompetitionLoaded(String competitionId);
    }

    private ClubCompetitionMapper() {
    }

    public static String map(String competitionId, Map<String, String> competitionMapping) {
        String mapped = competitionMapping.get(competitionId);
        return mapped != null ? mapped : competitionId;
    }
}
