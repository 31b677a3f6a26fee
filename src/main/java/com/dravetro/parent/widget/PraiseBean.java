/*
 * Serializable pair of a user's id and nickname, with public fields and no logic.
 */
package com.dravetro.parent.widget;

import java.io.Serializable;

/**
 * 点赞对象
 */

public class PraiseBean implements Serializable {

    public String userId;
    public String userNick;

}
