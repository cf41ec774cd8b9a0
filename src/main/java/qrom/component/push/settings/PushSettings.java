package qrom.component.push.settings;

/** The push settings under the name NetEnvController uses. */
public class PushSettings extends qrom.component.push.core.PushSettings {
}
