package com.lorbemex.login;

/**
 * The type of CONST.GAME_INFO, which nothing sets or reads yet.
 */
public class GameInformation
{
}
