package com.galsaza.view.pagesmsccontent.dueros.model;

import com.galsaza.model.alexa.AlexaLoginInfo;

/** Another name of AlexaLoginInfo: a speaker's sign-in state in msg and status. */
public class AlexaLoginResult extends AlexaLoginInfo {
}
