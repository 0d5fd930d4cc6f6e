/*
 * Plain data holder with four string values and two nested groups of values, each reachable both
 * through public fields and through matching getters and setters. No accessor checks, converts or
 * copies anything, so a value set by either route is what the other returns. Nested objects stay
 * null until assigned.
 */
package com.fentato.sdk.bean;

public class TYRNewLoginNetBean {

    public String release_user_id;
    public String release_token;
    public String release_username;
    public String release_mobile;
    public AgentinfoBean agentinfo;
    public PokergameBean pokergame;

    public String getRelease_user_id() {
        return release_user_id;
    }

    public void setRelease_user_id(String release_user_id) {
        this.release_user_id = release_user_id;
    }

    public String getRelease_token() {
        return release_token;
    }

    public void setRelease_token(String release_token) {
        this.release_token = release_token;
    }

    public String getRelease_username() {
        return release_username;
    }

    public void setRelease_username(String release_username) {
        this.release_username = release_username;
    }

    public String getRelease_mobile() {
        return release_mobile;
    }

    public void setRelease_mobile(String release_mobile) {
        this.release_mobile = release_mobile;
    }

    public AgentinfoBean getAgentinfo() {
        return agentinfo;
    }

    public void setAgentinfo(AgentinfoBean agentinfo) {
        this.agentinfo = agentinfo;
    }

    public PokergameBean getPokergame() {
        return pokergame;
    }

    public void setPokergame(PokergameBean pokergame) {
        this.pokergame = pokergame;
    }

    /**
     * Nested holder with public fields only and no accessors, so callers read and write its fields
     * directly.
     */
    public static class AgentinfoBean {

        public String agent_username;
        public String realname;
        public String identity;
        /**
         * Stored as an int rather than a boolean; the meaning of each value is not defined here.
         */
        public int is_authenticated;
        /**
         * Typed as Object, so any value or structure fits, and readers must check and cast it
         * themselves.
         */
        public Object roleuserinfo;

    }

    /**
     * Nested holder made only of public string fields, with no accessors or checks.
     */
    public static class PokergameBean {

        public String ext;
        public String token;
        public String userid;
        public String username;

    }
}
