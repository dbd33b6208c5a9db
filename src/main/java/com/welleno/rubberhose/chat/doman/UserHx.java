package com.welleno.rubberhose.chat.doman;

/**
 * A chat contact: the chat user name (the app user's id), nick, index header letter, and the
 * display name and picture the server gives for it.
 */
public class UserHx {
    private Long id;
    private String username;
    private String nick;
    private String header;
    private String name;
    private String pic;

    public UserHx() {
    }

    public UserHx(String username) {
        this.username = username;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
