package com.evtania.app.ofd;

/**
 * The converter service under its former name, kept so that intents naming it still reach the
 * same service.
 */
public class OfdFileConverterDeprecated extends OfdFileConverter {
}
