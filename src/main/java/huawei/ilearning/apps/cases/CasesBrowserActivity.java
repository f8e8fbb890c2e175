package huawei.ilearning.apps.cases;

/**
 * Target of the play intents, which pass the file index and the case entity as extras.
 */
public class CasesBrowserActivity
{

}
